/*
 * List adapter for news records held as String[], such as those in NetUtil.listnews. A row is
 * shown only when it has at least eleven fields. Unlike the food adapter there is no per-user
 * header, and both the avatar (field 6) and the photo (field 7) are always loaded through
 * ImageLoader with an isSameUri flag. Field 10 is shown as a score, and fields 8 and 9 are joined
 * with ':' as the time. Avatar taps open MyCare, and photo taps show a picture dialog.
 */
package tiantian.healthy.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tiantian.healthy.R;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.server.MyCare;
import tiantian.healthy.util.ImageLoader;
import tiantian.healthy.zother.widget.RoundImageView;

public class MyNewsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context context;
	private TextView name, username, weight_eg;
	TextView newstime, like;
	RoundImageView iv;
	ImageView iv2;
	LinearLayout layout;
	private String nowuser = "";
	/**
	 * The array is sized to the list at construction.
	 */
	boolean[] checks = null;
	HandlePicture hp = new HandlePicture();

	private ArrayList<String[]> list = new ArrayList<String[]>();
	/**
	 * Posts decoded pictures back to the thread that created the adapter.
	 */
	Handler handler = new Handler();

	public MyNewsAdapter(Context context, ArrayList<String[]> list) {
		mInflater = LayoutInflater.from(context);
		checks = new boolean[list.size()];
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The picture is fetched on a new thread and shown in a dialog on the handler's thread. A null
	 * bitmap leaves the image empty.
	 */
	public void showPictureAlert(final String path) {
		new Thread() {
			@Override
			public void run() {
				final Bitmap bp = hp.showPicture(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog dlg = new AlertDialog.Builder(context)
								.create();
						dlg.show();
						Window window = dlg.getWindow();
						window.setContentView(R.layout.pic_alert);
						ImageView image = (ImageView) window
								.findViewById(R.id.image);
						if (bp != null)
							image.setImageBitmap(bp);
					}
				});
			}
		}.start();
	}

	/**
	 * Reports whether any earlier row uses the same URI, either avatar or photo, as this row's
	 * avatar (photo=true) or photo (photo=false). The scan covers every earlier row that has both
	 * fields, so it grows linearly with position.
	 */
	public boolean isSameUri(int position, boolean photo) {
		int num = 6;
		if (!photo)
			num = 7;
		for (int i = 0; i < position; i++)
			if (list.get(i).length > 7 && (list.get(i)[6].equals(list.get(position)[num])
					|| list.get(i)[7].equals(list.get(position)[num]))) {
				return true;
			}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and any recycled convertView is ignored.
		View view = mInflater.inflate(R.layout.news_adapter, parent, false);

		name = (TextView) view.findViewById(R.id.name);
		newstime = (TextView) view.findViewById(R.id.newstime);
		iv = (RoundImageView) view.findViewById(R.id.iv);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		username = (TextView) view.findViewById(R.id.username);
		like = (TextView) view.findViewById(R.id.like);
		weight_eg = (TextView) view.findViewById(R.id.weight_eg);

		// Indexes up to 10 are read below, so a row with fewer than 11 fields is hidden.
		if (list.get(position).length < 11) {
			view.setVisibility(View.GONE);
		} else {
			final int nowposition = position;
			ImageLoader mImageLoader = ImageLoader.getInstanse();
			// Verbose log of the avatar URI, photo URI and name, with an empty tag.
			Log.v("",
					"ffff" + list.get(position)[6] + "_"
							+ list.get(position)[7] + "_"
							+ list.get(position)[0]);
			mImageLoader.loadImage(list.get(position)[6], handler, iv,
					isSameUri(position, true));
			mImageLoader.loadImage(list.get(position)[7], handler, iv2,
					isSameUri(position, false));
			// Every visible row's avatar opens MyCare with field 4 as name, field 1 as id and
			// field 6 as URI.
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("send_name", list.get(nowposition)[4]);
					intent.putExtra("send_id", list.get(nowposition)[1]);
					intent.putExtra("send_uri", list.get(nowposition)[6]);
					intent.setClass(context, MyCare.class);
					context.startActivity(intent);
				}
			});

			iv2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPictureAlert(list.get(nowposition)[7]);
				}
			});

			// Field 10 gets the score suffix, and fields 8 and 9 are joined with ':' for the time.
			like.setText(list.get(position)[10] + "分");
			name.setText(list.get(position)[0]);
			username.setText(list.get(position)[4]);
			newstime.setText(list.get(position)[8] + ":"
					+ list.get(position)[9]);
			weight_eg.setText(list.get(position)[2] + "千卡" + " "
					+ list.get(position)[3] + "克");
		}

		return view;
	}
}
