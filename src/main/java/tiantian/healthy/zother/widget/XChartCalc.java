/*
 * Finds the point at a given distance and angle in degrees from a centre, in screen coordinates
 * where y grows downward, so angles run clockwise from 3 o'clock. The result is kept in posX and
 * posY, so each call overwrites the last one and callers must read both getters before calling
 * again.
 */
package tiantian.healthy.zother.widget;

/**
 * 
 * 该类作用：通过圆心、半径、角度计算出对应的坐标
 */
public class XChartCalc {

	private float posX = 0;
	private float posY = 0;
	public void CalcArcEndPointXY(float cirX,float cirY,float radius,float cirAngle)
	{
		// 圆心 圆心坐标 半径 角度

		float arcAngle = (float)(Math.PI * cirAngle / 180.0); // 将角度转换为弧度

		// Every branch gives x = cirX + cos·radius and y = cirY + sin·radius. For example, 30
		// degrees at radius 10 gives about (cirX + 8.66, cirY + 5). Angles of 270 or more, and
		// negative angles, fall through to the last branch.
		if (cirAngle < 90)
		{
			posX = cirX + (float)(Math.cos(arcAngle)) * radius;
			posY = cirY + (float)(Math.sin(arcAngle)) * radius;
		}
		else if (cirAngle == 90)
		{
			posX = cirX;
			posY = cirY + radius;
		}
		else if (cirAngle > 90 && cirAngle < 180)
		{
			arcAngle = (float)(Math.PI * (180 - cirAngle) / 180.0);
			posX = cirX - (float)(Math.cos(arcAngle)) * radius;
			posY = cirY + (float)(Math.sin(arcAngle)) * radius;
		}
		else if (cirAngle == 180)
		{
			posX = cirX - radius;
			posY = cirY;
		}
		else if (cirAngle > 180 && cirAngle < 270)
		{
			arcAngle = (float)(Math.PI * (cirAngle - 180) / 180.0);
			posX = cirX - (float)(Math.cos(arcAngle)) * radius;
			posY = cirY - (float)(Math.sin(arcAngle)) * radius;
		}
		else if (cirAngle==270){
			posX=cirX;
			posY=cirY-radius;
		}
		
		else
		{
			arcAngle = (float)(Math.PI * (360 - cirAngle) / 180.0);
			posX = cirX + (float)(Math.cos(arcAngle)) * radius;
			posY = cirY - (float)(Math.sin(arcAngle)) * radius;
		}
	}
	
	// 获得计算出的X坐标
	public float getPosX()
	{
		return posX;
	}

	// 获得计算出的Y坐标
	public float getPosY()
	{
		return posY;
	}

}
