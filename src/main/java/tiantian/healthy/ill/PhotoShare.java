/*
 * Shows a full-screen camera preview, takes one picture by itself about three seconds after
 * creation, and saves it as a rotated JPEG. The SurfaceHolder callback owns the camera:
 * surfaceCreated opens it, surfaceChanged picks a picture size and starts the preview, and
 * surfaceDestroyed releases it. takePic does nothing while no camera is open. The orientation
 * listener keeps rotate current, and the save task reads it in rotate_90, which writes the file
 * under PHOTO_DIR and records its path in Untils.path. The back key returns that path to the
 * caller as the "path" extra with RESULT_OK.
 */
package tiantian.healthy.ill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import tiantian.healthy.R;
import tiantian.healthy.util.Untils;

public class PhotoShare extends Activity {

	/**
	 * Built once from the external storage root when the class loads; rotate_90 creates the folder
	 * on each save if it is missing.
	 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/healthmanager/");
	private Camera camera;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	File picture;

	MyOrientationEventListener moraientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dm = getResources().getDisplayMetrics().density; // 获取屏幕密度
		with = getResources().getDisplayMetrics().widthPixels;

		setContentView(R.layout.photo);
		setupViews();
		new MyThread().start();
		moraientation = new MyOrientationEventListener(this);
		moraientation.enable();
		// Read once here. surfaceCreated applies it to each camera it opens, so later screen turns
		// do not change the preview orientation.
		angle = getPreviewDegree();
	}

	/**
	 * Clockwise preview angle read in onCreate; surfaceCreated applies it to the camera only while
	 * flag is set.
	 */
	int angle = 0;

	/**
	 * 此方法是获取照片被顺时针旋转的角度
	 */
	public int getPreviewDegree() {
		// 获得手机的方向
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		// Maps the display rotation to a clockwise preview angle. The natural position,
		// ROTATION_0, gives 90, and ROTATION_90 gives 0.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	/**
	 * Clockwise angle of 0, 90, 180 or 270 that rotate_90 applies to the saved photo. The
	 * orientation listener writes it, and the save task reads it in the background.
	 */
	int rotate = 0;
	
	
	private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			int noww = 0; // 照片需要顺时针旋转的角度
			// Normalises the reading to 0..359. The listener reports -1 when the device lies flat;
			// that becomes -1 % 360 + 360 = 359 and falls to the final branch as 90.
			if (orientation >= 0) {
				noww = orientation % 360;
			} else {
				noww = orientation % 360 + 360;
			}

			// 按当前设备方向确定保存照片时的旋转角度
			if (noww >= 45 && noww < 135) {
				// Readings from 45 up to 134 give 180, 136 to 225 give 270, and 226 to 315 give 0.
				// Everything else, including 135 itself, gives 90; for example, 100 gives 180.
				noww = 180;
			} else if (noww > 135 && noww <= 225) {
				noww = 270;
			} else if (noww > 225 && noww <= 315) {
				noww = 0;
			} else {
				noww = 90;
			}

			rotate = noww;
		}

	}

	private void setupViews() {
		surfaceView = (SurfaceView) findViewById(R.id.camera_preview);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(surfaceCallback);
		// The old Camera preview needs push buffers before Android 3.0; later versions set this
		// automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void takePic() {
		// Called from MyThread rather than the UI thread. If the surface has not opened the camera
		// yet, or has released it, no picture is taken.
		if (camera != null) {
			camera.takePicture(null, null, pictureCallback);
		}
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Hands the JPEG bytes to an AsyncTask, so decoding, rotating and writing run off the
			// UI thread.
			new SavePictureTask().execute(data);
		}
	};

	float dm = 0; // 屏幕密度
	/**
	 * Screen width in pixels, used in surfaceChanged as the target width when choosing the picture
	 * size.
	 */
	int with = 0; // 屏幕宽度

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the first back-facing camera. If attaching the preview fails, the camera is
			// released and left null, so surfaceChanged and takePic skip it.
			camera = Camera.open();
			if (flag) { // 当第一次预览时设置照片显示方向
				flag = false;
				camera.setDisplayOrientation(angle);
			}

			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				camera.release();
				camera = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (camera == null)
				return;
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);// 设置相机拍出来的照片的格式
			List<Camera.Size> pic = parameters.getSupportedPictureSizes();
			int j = 0;
			int mix = Integer.MAX_VALUE;
			int mix2 = Integer.MAX_VALUE;
			for (int i = 0; i < pic.size(); i++) {
				// Chooses the supported size with the smallest summed distance to the screen width
				// and the surface height. The long cast keeps MAX_VALUE + MAX_VALUE from
				// overflowing on the first pass. Example: with width 720 and height 1280, sizes
				// 1280x720 (560+560) and 720x1280 (0+0) give index 1.
				if (mix > Math.abs(pic.get(i).width - with) || mix2 > Math.abs(pic.get(i).height - height)) {
					if (((long) mix + mix2) > (Math.abs(pic.get(i).width - with) + Math.abs(pic.get(i).height - height))) {
						mix = Math.abs(pic.get(i).width - with); // 实际宽度与当前预览最小偏移
						mix2 = Math.abs(pic.get(i).height - height); // 实际高度与当前预览最小偏移
						j = i; // 我们要使用的 照片 size 在List Size
								// 中的索引，这里的size都是此设备固定的支持的
					}
				}
			}

			int realwith = pic.get(j).width;
			int realheight = pic.get(j).height;
			// If the camera rejects the size, the same size is retried with width and height
			// swapped; a second failure is not caught here.
			try {
				parameters.setPictureSize(realwith, realheight); // 将我们找到的最相近的size更新到camera中
				camera.setParameters(parameters);
			} catch (Exception e) {
				// 设置失败时交换宽高再试一次
				parameters.setPictureSize(realheight, realwith);
				camera.setParameters(parameters);
			}
			// The preview starts only after the parameters are set, and every surfaceChanged sets
			// them again.
			camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			flag = true; // the next surface opens a new camera
			if (camera == null)
				return;
			camera.stopPreview();
			camera.release();
			camera = null;
		}

	};

	boolean flag = true;

	class SavePictureTask extends AsyncTask<byte[], String, String> {

		@Override
		protected String doInBackground(byte[]... params) {
			try {
				// An IOException is only printed; the task returns null and nothing appears on
				// screen.
				rotate_90(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public void rotate_90(byte[] data) throws IOException {
		Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length);

		Matrix matrix = new Matrix();
		matrix.reset();
		// rotate is read when the task runs, so the angle is the orientation at save time.
		matrix.postRotate(rotate);

		Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes at JPEG quality 80, so the saved file is not the camera's own bytes.
		bMapRotate.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] bs = baos.toByteArray();

		Time t = new Time();
		t.setToNow();
		// The file name is the current epoch time in milliseconds followed by .jpg.
		String name = t.toMillis(true)+".jpg";
		
		PHOTO_DIR.mkdirs();
		File picture = new File(PHOTO_DIR,name);
		try {
			FileOutputStream fos = new FileOutputStream(picture.getPath());
			fos.write(bs);
			fos.close();
			// The path is recorded only after the write succeeds; on failure Untils.path keeps its
			// earlier value.
			Untils.path = picture.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean onKeyDown(int keyCode , KeyEvent event){
		// Returns whatever Untils.path holds now; if this screen saved nothing, that is the value
		// left from before.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("path", Untils.path);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	class MyThread extends Thread {
		public void run() {
			try {
				// Waits three seconds so the surface can open the camera and start the preview
				// before the shot.
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			

			takePic();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops orientation callbacks so the listener does not outlive the activity.
		if (moraientation != null)
			moraientation.disable();
		super.onDestroy();
	}
}
