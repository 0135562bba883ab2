/*
 * Shows one user's profile: name, photo, like count and rank, health score and rank, and today's
 * food records. The user's id, name and photo uri come from the starting intent. Background
 * threads call DataConnect and post view updates through handler, since views may only be changed
 * on the main thread. The favorite button uploads a like, at most once per clock minute. The more
 * button opens a popup that adds or removes the user in the local mycare table and then calls
 * reload. GetItemClickTask fills array, and MyAdpter groups its rows by hour into breakfast, lunch
 * and dinner sections.
 */
package tiantian.healthy.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tiantian.healthy.R;
import tiantian.healthy.data.Dbhelper;
import tiantian.healthy.data.UStorage;
import tiantian.healthy.service.BgroundService;
import tiantian.healthy.service.NetUtil;
import tiantian.healthy.util.ImageLoader;
import tiantian.healthy.util.Untils;
import tiantian.healthy.zother.net.DataConnect;
import tiantian.healthy.zother.widget.RoundImageView;

public class MyCare extends Activity {
	RoundImageView iv;
	ImageButton toggleView, more, favorite;
	ListView listview;
	TextView title, tvlike, tvhealth;
	ProgressDialog dialog;
	public Handler handler = new Handler();

	int likes;
	String s_uri = "";
	/**
	 * Filled by GetItemClickTask off the main thread with one String[] per record split on "_";
	 * MyAdpter reads it only after onPostExecute.
	 */
	ArrayList<String[]> array = new ArrayList<String[]>();
	Handler hander = new Handler();
	String labels = "";
	String send_id = "";
	String send_name = "";
	String send_uri = "";
	String myname = "";
	PopupWindow popupWindow;
	HandlePicture hp = new HandlePicture();
	/**
	 * Both are set by initMycare each time the popup opens; myAllcare is the mycare row count that
	 * caps adding at 7.
	 */
	boolean hasCared = false;
	int myAllcare = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycare);

		toggleView = (ImageButton) findViewById(R.id.toggleView);
		more = (ImageButton) findViewById(R.id.more);
		iv = (RoundImageView) findViewById(R.id.iv);
		favorite = (ImageButton) findViewById(R.id.favorite);
		title = (TextView) findViewById(R.id.title);
		tvlike = (TextView) findViewById(R.id.tvlike);
		tvhealth = (TextView) findViewById(R.id.tvhealth);
		send_id = this.getIntent().getStringExtra("send_id");
		// 获取点赞个人信息
		Thread thread = new Thread() {
			public void run() {
				DataConnect dc = new DataConnect(MyCare.this);
				final String mylikes1 = dc.sort_likes(send_id);
				// Element 0 is shown as the score and element 1 as the rank.
				final int[] myhealths = dc.check_scores(send_id, true);
				// 处理解析其他数据
				if (myhealths != null) {
					handler.postDelayed(new Runnable() {
						public void run() {
							tvhealth.setText("健康得分:" + myhealths[0] + "分"
									+ "  排名" + myhealths[1] + "位");

						}
					}, 30);

				}
				// The reply is expected as "likes;rank". Without a ';' nothing is shown; a reply
				// of "5;" keeps its empty rank, which the check below shows nothing for.
				if (mylikes1.contains(";")) {
					final String dates[] = mylikes1.split(";", -1);
					handler.post(new Runnable() {
						public void run() {
							if (!dates[0].equals("") && !dates[1].equals("")) {
								try {
									int num1 = Integer.valueOf(dates[0].trim());
									// The received rank is shown one higher, so a reply of "12;0"
									// reads 点赞:12次 排名1位.
									int num2 = Integer.valueOf(dates[1].trim())
											+ 1;
									tvlike.setText("点赞:" + num1 + "次  排名"
											+ num2 + "位");
								} catch (Exception e) {
									// If either part is not an integer, the raw parts are shown
									// instead, and the second part replaces the health text.
									tvlike.setText("" + dates[0]);
									tvhealth.setText("" + dates[1]);
								}

							}

						}
					});
				}
			}

		};

		thread.start();

		listview = (ListView) findViewById(R.id.listview);

		UStorage sh = new UStorage(this);
		myname = sh.getUsername();
		send_name = this.getIntent().getStringExtra("send_name");
		send_uri = this.getIntent().getStringExtra("send_uri");
		title.setText(send_name);
		// 加载照片
		hp.downloadPicture(iv, handler, send_uri);

		// 返回
		toggleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCare.this.finish();
			}

		});
		// 弹出关注菜单
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(more);

			}

		});
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the enlarged-photo dialog with whatever drawable the avatar holds at the
				// time of the click.
				showPictureAlert(iv);
			}

		});

		// 添加点赞事件
		favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 同一分钟内只允许点赞一次
				UStorage sh = new UStorage(MyCare.this);
				// Only the minute field (0-59) is stored, with no hour. A like at 10:05 blocks
				// another at 10:05, and it also blocks one at 11:05 if no other minute was stored
				// in between. The minute is saved before the registration check, so an attempt by
				// an unregistered user also uses up that minute.
				int like_store = sh.getlikes();
				Time t = new Time();
				t.setToNow();
				if (t.minute != like_store) {
					sh.setlikes(t.minute);
				}else {
					Toast.makeText(MyCare.this, "请稍后再点赞吧", Toast.LENGTH_SHORT).show();
					return;
				}
				if (sh.getUsername().equals("")) {
					Toast.makeText(MyCare.this, "用户尚未注册成功", Toast.LENGTH_SHORT).show();
				} else {
					// Kept in a field so the worker thread below can read it; user_id is the liked
					// user and send_id is the local user.
					s_uri = "user_id=" + send_id + "&send_id="
							+ sh.getUserId();
					Thread thread = new Thread() {
						public void run() {
							final DataConnect dc = new DataConnect(MyCare.this);
							boolean sendok = dc.upload_like(s_uri);

							if (sendok) {
								// Both nested posts run on the main thread, so the success toast
								// appears after two passes through the queue.
								handler.post(new Runnable() {
									@Override
									public void run() {
        								handler.post(new Runnable() {
		        							public void run() { 
												Toast.makeText(MyCare.this,
														"点赞成功", Toast.LENGTH_SHORT).show();
		        							}
		        						});
										
									}
								});

							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(MyCare.this, "点赞失败",
												Toast.LENGTH_SHORT).show();
									}

								});
							}

						}
					};
					thread.start();
				}
			}
		});
		// 初始化列表
		GetItemClickTask g = new GetItemClickTask();
		// Shows the progress dialog and loads today's records for send_id.
		g.execute("");

	}

	public void onResume() {
		super.onResume();
	}

	protected void onDestory() {
		super.onDestroy();
	}

	/**
	 * 弹窗显示大图
	 */
	public void showPictureAlert(final ImageView iv) {
		AlertDialog dlg;
		dlg = new AlertDialog.Builder(this).create();
		// The dialog must be shown before its window content can be replaced with pic_alert.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pic_alert);
		ImageView image = (ImageView) window.findViewById(R.id.image);
		Drawable d = iv.getDrawable();
		// With no drawable yet, the dialog shows the empty layout.
		if (d != null) {
			image.setImageDrawable(d);
		}

	}

	// 初始化关注人
	public void initMycare() {
		// 从数据库读取名单
		Dbhelper dh = Dbhelper.getInstance(this);
		String sql = "select * from mycare";
		Cursor c = dh.querysimple(sql);
		c.moveToFirst();
		if (c == null || c.getCount() == 0) {

		} else {
			myAllcare = c.getCount();
			do {
				if (c.getString(1).equals(send_id)) {
					hasCared = true;
					c.close();
					return;
				}
			} while (c.moveToNext());
		}
		hasCared = false;
	}

	// 重新加载监听
	public void reload() {
		// Clears the cached like strings before the service starts, so MyCareList shows no like
		// counts until NetUtil.likes is set again.
		NetUtil.likes = null;
		Intent intent = new Intent(this, BgroundService.class);
		startService(intent);
	}

	// 转义单引号，避免拼接的SQL被破坏
	private static String escapeSql(String s) {
		// Doubles single quotes so the value stays inside a quoted SQL literal; for example,
		// O'Neil becomes O''Neil. A null value stays null.
		return s == null ? null : s.replace("'", "''");
	}

	private void showPopupWindow(View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.popcarelayout, null);

		TextView care = (TextView) view.findViewById(R.id.care);
		TextView notcare = (TextView) view.findViewById(R.id.notcare);
		TextView black = (TextView) view.findViewById(R.id.black);

		float dms = getResources().getDisplayMetrics().density;
		// Converts 150x80 dp to pixels; a density of 2 gives 300x160 px.
		popupWindow = new PopupWindow(view, (int) (150 * dms),
				(int) (80 * dms));
		// Run before the menu is usable so myAllcare reflects the table as it is now.
		initMycare();
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		care.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myAllcare >= 7) {
					Toast.makeText(MyCare.this, "最多添加7人", Toast.LENGTH_SHORT).show();
				} else {
					Dbhelper nb = Dbhelper.getInstance(MyCare.this);
					String sql = "select name from mycare where user_id='"
							+ escapeSql(send_id) + "'";
					Cursor c = nb.querysimple(sql);
					// Inserts only if no row already has this user_id, so following the same user
					// twice adds no duplicate row.
					if (c == null || c.getCount() <= 0) {
						nb.insert(
								"mycare",
								"user_id,name,uri",
								"'" + escapeSql(send_id) + "','"
										+ escapeSql(send_name) + "','"
										+ escapeSql(send_uri) + "'");
						Toast.makeText(MyCare.this, "关注成功", Toast.LENGTH_SHORT).show();
						reload();
						popupWindow.dismiss();
					} else {
						Toast.makeText(MyCare.this, "已添加关注", Toast.LENGTH_SHORT).show();
						popupWindow.dismiss();
					}
				}
			}

		});
		notcare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dbhelper nb = Dbhelper.getInstance(MyCare.this);
				String delete = "mycare where user_id='" + escapeSql(send_id)
						+ "'";
				// Dbhelper.delete receives the table name and the where clause as one string.
				nb.delete(delete);
				Toast.makeText(MyCare.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				reload();
				popupWindow.dismiss();
			}

		});

	}

	/**
	 * Takes no parameters, so the framework never calls it; onPreExecute calls it directly. It
	 * cancels any earlier progress dialog before showing a new one, and its null return is unused.
	 */
	protected Dialog onCreateDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("");
		dialog.show();
		return null;
	}
	

	// 开启新线程获取文件
	private class GetItemClickTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {

			DataConnect dc = new DataConnect(MyCare.this);

			String s_uri = "";
			// 获取当前日期
			String date = Untils.getNowDate();
			// Today's date from Untils scopes the query to this day's records.
			s_uri = "user_id=" + send_id + "&"

			+ "date=" + date;
			labels = dc.search_data(s_uri);
			String[] labelarry = labels.split(";");
			// Nothing is added unless the whole reply contains "_". Each ";"-separated record
			// becomes one String[], and rows are appended to array without clearing it first.
			for (int i = 0; i < labelarry.length && labels.contains("_"); i++) {
				array.add(labelarry[i].split("_"));
			}
			
			return "";
		}

		@Override
		protected void onPreExecute() {
			onCreateDialog();
		}

		@Override
		public void onPostExecute(final String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// With no records the list keeps no adapter and stays empty.
			if (array != null && array.size() > 0) {
				MyAdpter adapter = new MyAdpter(MyCare.this);
				listview.setAdapter(adapter);
			}

		}
	}

	class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<String[]> brakfast = new ArrayList<String[]>();
		ArrayList<String[]> launcher = new ArrayList<String[]>();
		ArrayList<String[]> noon = new ArrayList<String[]>();
		private TextView name, label, time, enegy;
		ArrayList<String[]> allfood = new ArrayList<String[]>();
		ImageView iv;
		// 用于获取第一次吃饭的早中晚时间
		int[] threePosition = { -1, -1, -1 };
		// 用于计算能量摄入
		float brakfast_all = 0, launcher_all = 0, noon_all = 0;
		// 早中晚各餐的提示文字
		String[] warn = { "", "", "" };
		int count = 0;
		LinearLayout layout;

		public MyAdpter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			initdata();
		}

		/**
		 * Uses field 4 as the hour and field 1 as the energy. Hours below 10 go to breakfast, 10
		 * to 14 to lunch, and 15 or later to dinner. For hours 8, 12, 19 and 20, the groups have
		 * 1, 1 and 2 rows, so threePosition becomes {0, 1, 2}. A non-numeric hour or energy throws
		 * NumberFormatException.
		 */
		public void initdata() {
			brakfast_all = 0;
			launcher_all = 0;
			noon_all = 0;
			count = array.size();
			for (int i = 0; i < count; i++) {
				// 检测合理性
				if (array.get(i).length != 6) {
					return;
				}
				String[] item = { "", "", "", "", "", "" };
				item[0] = array.get(i)[0];
				item[1] = array.get(i)[1];
				item[2] = array.get(i)[2];
				item[3] = array.get(i)[3];
				item[4] = array.get(i)[4];
				item[5] = array.get(i)[5];
				int hour = Integer.valueOf(array.get(i)[4]);
				if (hour < 10) {
					brakfast.add(item);
					brakfast_all += Float.valueOf(array.get(i)[1]);
				} else if (hour < 15) {
					launcher.add(item);
					launcher_all += Float.valueOf(array.get(i)[1]);
				} else {
					noon.add(item);
					noon_all += Float.valueOf(array.get(i)[1]);
				}
			}
			for (int i = 0; i < brakfast.size(); i++) {
				allfood.add(brakfast.get(i));
			}
			for (int i = 0; i < launcher.size(); i++) {
				allfood.add(launcher.get(i));
			}
			for (int i = 0; i < noon.size(); i++) {
				allfood.add(noon.get(i));
			}
			if (brakfast != null && brakfast.size() > 0) {
				threePosition[0] = 0;
			}
			if (launcher != null && launcher.size() > 0) {
				if (brakfast != null && brakfast.size() > 0) {
					threePosition[1] = brakfast.size();
				} else {
					threePosition[1] = 0;
				}
			}
			if (noon != null && noon.size() > 0) {
				// Dinner starts after every non-dinner row, which is count minus the dinner size:
				// 4 - 2 = 2 in the example above.
				threePosition[2] = count - noon.size();
			}

		}

		public int getCount() {

			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.carerecordadapter, parent,
					false);
			name = (TextView) convertView.findViewById(R.id.name);
			label = (TextView) convertView.findViewById(R.id.label);
			layout = (LinearLayout) convertView.findViewById(R.id.layout);
			iv = (ImageView) convertView.findViewById(R.id.iv);
			enegy = (TextView) convertView.findViewById(R.id.enegy);
			time = (TextView) convertView.findViewById(R.id.time);

			if (array.get(position).length < 6) {
				return null;
			}
			ImageLoader mImageLoader = ImageLoader.getInstanse();
			// Field 3 of the record, in meal order, is the food image uri; tapping the image opens
			// it enlarged.
			mImageLoader.loadImage(allfood.get(position)[3], handler, iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPictureAlert((ImageView) v);
				}
			});
			// The header layout is made visible only on the first row of each meal; the warn texts
			// are empty, so the label is blank.
			if (threePosition[0] == position) {
				layout.setVisibility(View.VISIBLE);
				time.setText("早餐 ");
				label.setText(warn[0]);
			} else if (position == threePosition[1]) {
				layout.setVisibility(View.VISIBLE);
				time.setText("午餐 ");
				label.setText(warn[1]);
			} else if (position == threePosition[2]) {
				layout.setVisibility(View.VISIBLE);
				time.setText("晚餐 ");
				label.setText(warn[2]);
			}
			if (position < allfood.size()) {
				name.setText(allfood.get(position)[0]);
				enegy.setText(allfood.get(position)[1] + "千卡");
			}

			return convertView;
		}
	}

}
