/*
 * List adapter for food posts held as String[] records, such as those in NetUtil.list. Field 0 is
 * the name, 2 and 3 are amounts, 4 and 5 form the user key, 6 is the avatar URI, 7 is the photo
 * URI and 8 is a score or label. Each row is inflated fresh, a record under nine fields becomes a
 * hidden row, and consecutive posts with the same user key share one header. Images go through
 * ImageLoader with a flag from isSameUri. Avatar taps open MyCare, and photo taps show the picture
 * in a dialog.
 */
package tiantian.healthy.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tiantian.healthy.R;
import tiantian.healthy.server.HandlePicture;
import tiantian.healthy.server.MyCare;
import tiantian.healthy.util.ImageLoader;
import tiantian.healthy.zother.widget.RoundImageView;

public class MyNetAdpter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context context;
	/**
	 * These view fields are reassigned on every getView call. Click listeners capture nowposition
	 * rather than these fields.
	 */
	private TextView name, username, weight_eg;
	TextView like;
	RoundImageView iv;
	ImageView iv2;
	LinearLayout layout;
	private String nowuser = "";
	boolean[] checks = null;
	HandlePicture hp = new HandlePicture();

	private ArrayList<String[]> list = new ArrayList<String[]>();
	/**
	 * Maps a user name (field 4) to an avatar URI. A user missing from it gets no avatar load.
	 */
	private HashMap<String, String> photos = new HashMap<String, String>();
	/**
	 * The handler is bound to the thread that built the adapter, and background results are posted
	 * back to that thread.
	 */
	Handler handler = new Handler();

	public MyNetAdpter(Context context, ArrayList<String[]> list,
			HashMap<String, String> photos) {
		mInflater = LayoutInflater.from(context);
		checks = new boolean[list.size()];
		this.context = context;
		this.list = list;
		this.photos = photos;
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
	 * The picture is fetched on a new thread, then the dialog is built on the handler's thread. A
	 * null bitmap shows the dialog with an empty image.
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
						// The content view is set after show, on the dialog's own window.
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
		// convertView is ignored, so every call inflates and binds a new row.
		View view = mInflater.inflate(R.layout.ssearch_adapter, parent, false);

		name = (TextView) view.findViewById(R.id.name);
		iv = (RoundImageView) view.findViewById(R.id.iv);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		username = (TextView) view.findViewById(R.id.username);
		like = (TextView) view.findViewById(R.id.like);
		weight_eg = (TextView) view.findViewById(R.id.weight_eg);

		// Short records (fewer than the nine fields read below) stay in the list but render as
		// hidden rows.
		if (list.get(position).length < 9) {
			view.setVisibility(View.GONE);
		} else {
			// The previous row's user key, fields 4 and 5 joined. It is empty for the first row or
			// when the previous row is hidden, which forces a header.
			if (position == 0 || list.get(position - 1).length < 9)
				nowuser = "";
			else
				nowuser = list.get(position - 1)[4] + list.get(position - 1)[5];
			// The user header is filled only when the user and id pair changes from the previous
			// row (or that row is hidden), so consecutive posts by the same user share one header.
			if (!nowuser.equals(list.get(position)[4] + list.get(position)[5])) {
				layout.setVisibility(View.VISIBLE);
				username.setText(list.get(position)[4] + "");
				// The avatar loads only when the user has an entry in photos. Otherwise iv keeps
				// what the layout gives it.
				if (photos.containsKey(list.get(position)[4])) {
					ImageLoader mImageLoader = ImageLoader.getInstanse();
					mImageLoader.loadImage(photos.get(list.get(position)[4]),
							handler, iv, isSameUri(position, true));
				}
			}
			// A field 8 containing the marker character identifies a recommendation row. Such a
			// row gets the system icon and its label shown as is, while any other row shows field
			// 8 with a score suffix.
			if(!list.get(position)[8].contains("高"))
				like.setText(list.get(position)[8] + "分");
			else {
				iv.setImageResource(R.drawable.g_system);
				like.setText(list.get(position)[8] + "");
			}

			// The position is copied into a final local so the click listeners below can read it.
			final int nowposition = position;
			ImageLoader mImageLoader = ImageLoader.getInstanse();
			mImageLoader.loadImage(list.get(position)[7], handler, iv2,
					isSameUri(position, false));
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rows whose field 4 is the fixed recommendation label open nothing. Other
					// rows pass the user name, field 1 as id, and the avatar URI to MyCare.
					if(!list.get(nowposition)[4].equals("系统推荐")){
						Intent intent = new Intent();
						intent.putExtra("send_name", list.get(nowposition)[4]);
						intent.putExtra("send_id", list.get(nowposition)[1]);
						intent.putExtra("send_uri", list.get(nowposition)[6]);
						intent.setClass(context, MyCare.class);
						context.startActivity(intent);
					}
				}
			});

			iv2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPictureAlert(list.get(nowposition)[7]);
				}
			});

			name.setText(list.get(position)[0]);
			// Field 2 is shown with an energy unit and field 3 with a weight unit.
			weight_eg.setText(list.get(position)[2] + "千卡" + " "
					+ list.get(position)[3] + "克");
		}

		return view;
	}
}
