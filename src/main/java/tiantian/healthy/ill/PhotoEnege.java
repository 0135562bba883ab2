package tiantian.healthy.ill;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import tiantian.healthy.R;
import tiantian.healthy.zother.widget.PhotoView;

/**
 * 拍照估算热量：照片由 PhotoShare 拍得，估算结果印在照片上另存，"path" 返回印好的图片
 */
public class PhotoEnege extends Activity {
	static final int ACTION_PHOTO = 1;
	PhotoView mv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoenegy);
		mv = (PhotoView) findViewById(R.id.img_creama);
		Button bt = (Button) findViewById(R.id.btn_creama);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PhotoEnege.this, PhotoShare.class), ACTION_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != ACTION_PHOTO || data == null)
			return;
		String path = data.getStringExtra("path");
		Bitmap photo = path == null ? null : BitmapFactory.decodeFile(path);
		if (photo == null) {
			Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		mv.getShowText(photo);
		new File(PhotoView.pathShare).getParentFile().mkdirs();
		mv.drawNewBitmap(photo);
		Intent intent = new Intent();
		intent.putExtra("path", PhotoView.pathShare);
		setResult(RESULT_OK, intent);
	}
}
