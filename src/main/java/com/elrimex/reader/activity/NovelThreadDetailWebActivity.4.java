package com.elrimex.reader.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.SwipeBackActivity;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData.NovelContent;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.ResizeLayout;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Thread reading screen whose content is drawn by a WebView. Native controls keep their own state
 * (night mode, font size, page, owner-only view, paging mode) and push each change into the page
 * by calling its JavaScript functions through loadUrl.
 */
public class NovelThreadDetailWebActivity extends SwipeBackActivity {
	private ResizeLayout mAllLayout;//键盘监听
	private LinearLayout mLeftLayout;//返回按钮
	private WebView mWebView;//正文
	private ImageView mRightMore,mRightShare;//more按钮，分享按钮
	private LinearLayout mTopMore;//more下拉菜单
	private ImageView mMoreDayOrNight;//more里的夜间模式
	private ImageView mMoreFloor;//more里的楼主
	private ImageView mMoreFont;//more里的字号
	private ImageView mMoreJubao;//more里的举报
	private ImageView mMoreMode;//more里的阅读模式
	private View mTopMoreBlack;//more的cover
	private boolean isNightMode;//是否夜间模式
	private boolean isMoreSe;//more是否点开
	private boolean canShare;//是否可以分享
	private Button mPageShow;//页数显示按钮

	private FrameLayout mBottomFrameLayout;//底部输入键盘表情图片框
	private LinearLayout mFooterScoreLayout,mFooterReviewLayout;
	private RelativeLayout mFooterJumpageLayout;
	private RelativeLayout mAddImgs;
	private ImageView mAddExpressions;
	private EditText mInputText;
	private RelativeLayout mAddExpressionsLayout;
	private TextView mInputButton;
	
	private GridView mAddImgsGridView;
	
	private TextView mFooterFontAdd,mFooterFontReduce;
	private TextView mFooterPrevPage,mFooterNextPage;
	private SeekBar mFooterSeekBar;
	
	private long mTid,mPid,mAuthorPid,mPostPid,mPuid;
	private String mCityName,mThreadRateNum;
	private int mCountPage,mPage;
	private long mFid;
	private String mFontSize;
	
	private ImageView mNovelContent;//打开小说目录activity
	private int mNovelContentPage;
	private List<NovelContent> mNovelContentList;
	public static List<NovelContent> novelContentList = null;
	
	private boolean isFloor;//是否是看楼主
	private boolean isReadMordUDorLR;//是否是左右滑动模式
	private boolean isChangeNight;//是否切换夜间
	private boolean isFirst;//是js回调是否是第一次
	
	private List<String> picPathList;
	private String status;
	private boolean isKeybordShow;
	
	private Dialog dialog;
	
	private InputHandler mHandlerInput;
	
	/**
	 * Wires every control once. All views and fields used here must already be set, since the
	 * handlers read them without null checks.
	 */
	public void setListener() {
		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 2 means the layout got shorter than before, 1 means it grew or kept its height.
				// The handler receives this as arg1 with what = 1.
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				// The first layout pass reports an old width of 0, so that initial sizing is never
				// sent on as a change.
				if (oldw != 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = change;
					mHandlerInput.sendMessage(msg);
				}
			}
		});

		mLeftLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});
		
		mRightMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-下拉列表", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-下拉列表", "eventLabel", 1);
				showFooterLayout(0);
				// The menu icon has a day and a night drawable for both the open and the closed
				// state, so the open flag and the night flag must be read together.
				if (false == isNightMode) {
					if (isMoreSe) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {
						mRightMore.setImageResource(R.drawable.tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				} else {
					if (isMoreSe) {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {
						mRightMore
								.setImageResource(R.drawable.night_tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				}
			}
		});
		
		mMoreDayOrNight.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990600");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-夜间模式", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-夜间模式", "eventLabel", 1);
				if (isNightMode) {
					isNightMode = false;
				} else {
					isNightMode = true;
				}
				// setDayOrNightUI is passed the day flag, the opposite of isNightMode.
				setDayOrNightUI(!isNightMode);
				mApplication.mAppContent.setNightMode(isNightMode);
				isChangeNight = true;
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				// The boolean is sent to the page as the string 'true' or 'false'.
				mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
			}
		});
		mMoreMode.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("991300");
				// The mode switch does nothing at all while isFirst is true, not even closing the
				// menu.
				if (!isFirst) {
					if (!isNightMode) {
						// true maps to "press" paging with the page button hidden. false maps to
						// "scroll" with the page button shown.
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.tiezi_more_mode1);
						}
					} else {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode.setImageResource(R.drawable.night_tiezi_more_mode1);
						}
					}
					mApplication.mAppContent.setUDorLR(isReadMordUDorLR);
					if (isMoreSe) {
						if (false == isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					String pageModeString = isReadMordUDorLR?"press":"scroll";
					mWebView.loadUrl("javascript:setPageMode('" + pageModeString + "')");
				}
			}
		});

		mRightShare.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("600118");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-分享", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-分享", "eventLabel", 1);
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				// Without canShare only a failure toast is shown; the menu is still closed first.
				if (canShare) {
					showShareDialog();
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mMoreFloor.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990800_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// Offline, the menu stays open and nothing changes.
				if (getOnline()) {
					if (isMoreSe) {
						if (false == isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore
									.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					if (false == isNightMode) {
						// The icon shows the mode the next tap will switch to, so it is set from
						// isFloor before isFloor flips.
						if (isFloor) {//切回全部后图标变为看楼主
							mMoreFloor.setImageResource(R.drawable.tiezi_more_louzu);
						} else {
							mMoreFloor.setImageResource(R.drawable.tiezi_more_quanbu);
						}
					} else {
						if (isFloor) {//切回全部后图标变为看楼主
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_louzu);
						} else {
							mMoreFloor.setImageResource(R.drawable.night_tiezi_more_quanbu);
						}
					}
					if (isFloor) {
						isFloor = false;
						// A mode switch always starts again at page 1 and passes mPid. Plain
						// paging below passes 0 in that slot.
						mPage = 1;
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-查看全部", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-查看全部", "eventLabel", 1);
						try {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Owner-only view needs a known owner uid. With mPuid 0 the mode and page
						// stay as they were.
						if (0 != mPuid) {
							isFloor = true;
							mPage = 1;
							try {
								mWebView.loadUrl("javascript:getThreadView("
										+ setArguments(mPage, mPuid, mPid) + ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"无法连接到网络,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mMoreFont.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990700");
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-字号", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说内容页-字号", "eventLabel", 1);
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				String fontSize = mFontSize;
				if (false == isNightMode) {
					if ("s".equals(fontSize)) {
						// -7829368 is the ARGB value 0xFF888888, the same as Color.GRAY. It greys
						// out the button that has reached its limit ("s" greys reduce, "l" greys
						// add).
						mFooterFontReduce.setTextColor(-7829368);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("m".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("l".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(-7829368);
					}
				} else {
					if ("s".equals(fontSize)) {
						mFooterFontReduce.setTextColor(-7829368);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("m".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("l".equals(fontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(-7829368);
					}
				}
				showFooterLayout(3);
			}
		});
		mFooterFontAdd.setOnClickListener(new OnSingleClickListener() {//放大字号
			@Override
			public void doOnClick(View v) {
				// Sizes step s -> m -> l. At "l" only a toast is shown and nothing is saved or
				// sent.
				if ("l".equals(mFontSize)) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"已经最大了", Toast.LENGTH_SHORT).show();
				} else {
					if (false == isNightMode) {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(-7829368);
						}
					} else {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(-7829368);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					// The size is saved before it is sent, so the next open starts with it.
					mApplication.mAppContent
							.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});
		mFooterFontReduce.setOnClickListener(new OnSingleClickListener() {//缩小字号
			@Override
			public void doOnClick(View v) {
				// Mirror of the add handler. At "s" only a toast is shown.
				if ("s".equals(mFontSize)) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"已经最小了", Toast.LENGTH_SHORT).show();
				} else {
					if (false == isNightMode) {
						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(-7829368);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						}
					} else {
						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(-7829368);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent
							.setReadFontSize(mFontSize);
					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});
		mMoreJubao.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isMoreSe) {
					if (false == isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				Intent intent = new Intent(NovelThreadDetailWebActivity.this,
						KefuActivity.class);
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
		});
		
		mFooterScoreLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				setStatistics("990100_".concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				// Rating needs an author post id and is allowed only while mThreadRateNum is the
				// empty string, so a thread that already has a rating ignores the tap.
				if (0 != mAuthorPid) {
					if ("".equals(mThreadRateNum)) {//没有评分时才能点
						new GetPinfenTask(true)
						.execute(new String[] { String.valueOf(mAuthorPid) });
					}
				}
			}
		});
		
		mFooterReviewLayout.setOnClickListener(new OnSingleClickListener() {
					@Override
					public void doOnClick(View v) {
						setStatistics("990200_".concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));
						showFooterLayout(2);
						mInputText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
		
		mAddImgs.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// When the keyboard is up it is hidden and the panel is not shown here. Otherwise
				// the bottom panel is shown right away.
				if (isKeybordShow) {
					mInputText.clearFocus();// 隐藏输入法同时清除焦点
					InputMethodManager imm = (InputMethodManager) NovelThreadDetailWebActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputText.getWindowToken(),
							0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.VISIBLE);
				mAddExpressionsLayout.setVisibility(View.GONE);

				// The picture picker opens only when external storage is mounted and no picture
				// has been picked yet. Later taps just show the grid again.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					if (picPathList.size() == 0) {
						showUpImg();
					}
				} else {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							"请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mAddExpressions.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (isKeybordShow) {
					mInputText.clearFocus();// 隐藏输入法同时清除焦点
					InputMethodManager imm = (InputMethodManager) NovelThreadDetailWebActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mInputText.getWindowToken(),
							0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.GONE);
				mAddExpressionsLayout.setVisibility(View.VISIBLE);

			}
		});

		mInputButton.setOnClickListener(new OnSingleClickListener() {// 发送按钮
					@Override
					public void doOnClick(View v) {
						setStatistics("990900_".concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-回复", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-回复", "eventLabel", 1);
						String content = mInputText.getText().toString().trim();
						// The length is counted in bytes of the default charset, not in
						// characters. With UTF-8 two Chinese characters are 6 bytes and pass,
						// while "abc" is 3 bytes and is refused. The range 4..10000 is inclusive.
						int length = content.getBytes().length;
						if (length >= 4 && length <= 10000) {
							// A reply with pictures goes through the upload path. A text-only
							// reply goes through SendTask.
							if(picPathList.size()>0){
								initializeUploadData(mTid,mPostPid,content,picPathList);
								finishSendSet();
							}else {
								new SendTask(content,mPostPid).execute();
							}
							// Cleared after either path so the next reply is not tied to the same
							// post.
							mPostPid = 0;
						} else {
							new AlertDialog.Builder(NovelThreadDetailWebActivity.this)
									.setTitle(R.string.app_name)
									.setMessage(
											getResources()
													.getText(
															R.string.err_comment_size_error))
									.setNegativeButton(
											getResources().getText(
													R.string.dialog_confirm),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						}
					}
				});

		mInputText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger up the emoji and picture panel is hidden so it does not sit under the
				// keyboard. Returning false lets the EditText still take focus and place the
				// cursor.
				if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// The hint is put back only when the field is left empty.
					if (0 == mInputText.getText().length()) {
						mInputText.setHint(R.string.threaddetail_hint);
					}
				}
			}
		});
		
		mPageShow.setOnClickListener(new View.OnClickListener() {//页数显示按钮
					@Override
					public void onClick(View arg0) {
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-跳页", "pass", 1);
						StatService.onEvent(NovelThreadDetailWebActivity.this,
								"APP5_小说内容页-跳页", "eventLabel", 1);
						if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
							showFooterLayout(0);
						} else {
							// The SeekBar counts from 0 and pages count from 1. For 10 pages on
							// page 3: max 9, progress 2.
							mFooterSeekBar.setMax(mCountPage - 1);// 下标，总页面-1
							mFooterSeekBar.setProgress(mPage - 1);// 当前位置
							showFooterLayout(4);
						}
					}
				});
		
		mNovelContent.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说查看目录", "pass", 1);
				StatService.onEvent(NovelThreadDetailWebActivity.this,
						"APP5_小说查看目录", "eventLabel", 1);
				Intent intent = new Intent();
				intent.setClass(NovelThreadDetailWebActivity.this,NovelContentListActivity.class);
				// The list is handed to the catalogue screen through this static field, not
				// through the Intent. mNovelContentList must not be null, because addAll(null)
				// throws.
				novelContentList = new ArrayList<NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				// Request code 3 identifies the catalogue result.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		
		mFooterPrevPage.setOnClickListener(new View.OnClickListener() {//上一页
			@Override
			public void onClick(View v) {
				// Paging keeps the current mode: owner-only passes mPuid, the normal view passes
				// 0.
				if (mPage > 1) {
					mPage--;
					setStatistics("990302_".concat(mCityName).concat("_")
							.concat(String.valueOf(mFid)).concat("_")
							.concat(String.valueOf(mTid)).concat("_")
							.concat(String.valueOf(mPage)).concat("_")
							.concat(String.valueOf(mCountPage)));
					try {
						if (!isFloor) {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, 0) + ")");
						}else {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, mPuid, 0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Moves the SeekBar to match. That fires onProgressChanged and updates the
					// page label.
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (1 == mPage) {
					Toast.makeText(NovelThreadDetailWebActivity.this,
							getResources().getString(
									R.string.threaddetail_firstpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mFooterNextPage.setOnClickListener(new View.OnClickListener() {//下一页
					@Override
					public void onClick(View v) {
						// The toast shows only when mPage equals mCountPage.
						if (mPage < mCountPage) {
							mPage++;
							setStatistics("990302_".concat(mCityName).concat("_")
									.concat(String.valueOf(mFid)).concat("_")
									.concat(String.valueOf(mTid)).concat("_")
									.concat(String.valueOf(mPage)).concat("_")
									.concat(String.valueOf(mCountPage)));
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0) + ")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mFooterSeekBar.setProgress(mPage - 1);
						} else if (mCountPage == mPage) {
							Toast.makeText(
											NovelThreadDetailWebActivity.this,
											getResources()
													.getString(
															R.string.threaddetail_eddpage),
											Toast.LENGTH_SHORT).show();
						}
					}

				});

		mFooterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Page from the SeekBar, counted from 1. It is updated on every progress
					// change, whether from the user or from code.
					int mSeekBarPage = 1;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// On release the page loads only if it differs from the current one.
						// Dragging back to the same page costs nothing.
						if (mPage != mSeekBarPage) {
							mPage = mSeekBarPage;
							setStatistics("990301_".concat(mCityName).concat("_")
									.concat(String.valueOf(mFid)).concat("_")
									.concat(String.valueOf(mTid)).concat("_")
									.concat(String.valueOf(mPage)).concat("_")
									.concat(String.valueOf(mCountPage)));
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0) + ")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// fromUser is ignored, so a progress set from code also rewrites the
						// label. For progress 2 and max 9 the label reads "3/10".
						mSeekBarPage = progress + 1;
						StringBuffer mShowPage = new StringBuffer();
						mShowPage.append(mSeekBarPage);
						mShowPage.append("/");
						mShowPage.append(seekBar.getMax() + 1);
						mPageShow.setText(mShowPage);
					}
				});
		
		// Tapping the dimmed cover behind the menu closes the menu.
		mTopMoreBlack.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				if (false == isNightMode) {
					mRightMore.setImageResource(R.drawable.tiezi_more);
				} else {
					mRightMore.setImageResource(R.drawable.night_tiezi_more);
				}
				mTopMore.setVisibility(View.GONE);
				isMoreSe = false;
			}
		});

		// 屏蔽正文长按
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});
		
	}
	
}
