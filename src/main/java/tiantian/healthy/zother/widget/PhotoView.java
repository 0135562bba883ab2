/*
 * Renders a photo onto a new black-backed bitmap of the same size and overlays bold white caption
 * text and a light-gray signature line along its bottom. The result is shown in this ImageView and
 * written out as a PNG file. getShowText must run before drawNewBitmap so that the caption held in
 * shows is current. The second caption line comes from BitmapHandle.shows2, shared static state
 * that is read at draw time.
 */
package tiantian.healthy.zother.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tiantian.healthy.ill.BitmapHandle;

public class PhotoView extends ImageView {
	Context mcontext;
	int mBitmapWidth = 0;
	int mBitmapHeight = 0;
	int mArrayColorLengh = 0;
	int[][] colors = null;
	long[] colorsAll = new long[3];
	public static final String pathSource = Environment.getExternalStorageDirectory()
					.toString()+"/image/a.png";
	/**
	 * Destination of saveMyBitmap. Its directory must already exist, since FileOutputStream does
	 * not create directories.
	 */
	public static final String pathShare = Environment.getExternalStorageDirectory()
			.toString()+"/image/b.png";
	Bitmap mBitmap;
	Paint mPaint;
	String shows="";
	int contentWidth=0;
	int contentHeight = 0;
	public boolean save = false;
	boolean read = true;

	public PhotoView(Context context) {
		
		super(context);
		
		mcontext=context;
		
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen size in pixels is captured once, at construction.
		contentWidth = wm.getDefaultDisplay().getWidth();
		contentHeight = wm.getDefaultDisplay().getHeight();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext=context;
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		contentWidth = wm.getDefaultDisplay().getWidth();
		contentHeight = wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * Stores BitmapHandle's text for the given photo, which drawNewBitmap reads afterward.
	 */
	public void getShowText(Bitmap photo){
		shows = BitmapHandle.handle(mcontext, photo);
	}
	
	public void drawNewBitmap(Bitmap photo) {
		int width = photo.getWidth();// 源bitmap的宽度
		int hight = photo.getHeight();// 源bitmap的高度
		

		Bitmap icon = Bitmap.createBitmap(
				width,
				hight, Bitmap.Config.ARGB_8888);// 构建一个空白的位图，背景颜色为黑色，和源bitmap一样大
		Canvas canvas = new Canvas(icon);// 构造函数要选择一个初始化bitmap，这里用icon
		canvas.drawColor(Color.BLACK);// 画布的背景颜色，与bitmap对应

		Paint photoPaint = new Paint();
		photoPaint.setDither(true);
		photoPaint.setFilterBitmap(true);// 过滤一些

		Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight()+150);
		Rect dst = new Rect(0, 0, width, hight);
		canvas.drawBitmap(photo, src, dst, photoPaint);// 画photo到dst指定的目标位置

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);// 抗锯齿
		// The text size is 28 pixels regardless of screen density.
		textPaint.setTextSize(28);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);

		textPaint.setColor(Color.WHITE);
		if (width < 480 && !BitmapHandle.shows2.equals("")) {// 图片比较小，文字两行显示
			canvas.drawText(BitmapHandle.shows2, 15, hight - 30, textPaint);
			canvas.drawText(shows, 15, hight - 70, textPaint);
		} else {
			canvas.drawText(shows + " "+ BitmapHandle.shows2, 15, hight - 70, textPaint);// 如果图片太大，文字一行显示
		}
		// Mirrors the two-line condition above, so the signature takes the 30-pixel line only when
		// that line is free.
		if (width >= 480||(BitmapHandle.shows2.equals(""))) {// 底部一行未被占用时显示落款
		textPaint.setColor(Color.LTGRAY);
		canvas.drawText(" --\u5929\u5929\u5065\u5eb7\u7ba1\u5bb6", 15, hight - 30, textPaint);
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
		canvas.restore();// 存好 

		// The composed bitmap is both displayed and saved, and the save runs on the calling
		// thread.
		setImageBitmap(icon);
		saveMyBitmap(icon);
		return;
	}
	/**
	 * Writes the bitmap as a PNG to pathShare, replacing any existing file. PNG is lossless, so
	 * the quality argument of 100 has no effect. Failures are printed and swallowed, so the caller
	 * cannot tell whether the file was written.
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		File f = new File(pathShare);
		try {
			FileOutputStream fOut = new FileOutputStream(f);// 指定保存路径
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
