/*
 * Lets the user rate a free order as good, common or bad, write a comment, attach up to six
 * pictures, and publish it. Pictures arrive either through onActivityResult, as a camera file or a
 * gallery URI, or as a comma-joined "images" broadcast. They are kept in picsList with the
 * add-button marker as the last entry while fewer than six are chosen. Publishing validates the
 * input, then uploads one file at a time: selectFile picks picsList[minLenght], uploadImage posts
 * mUpdateResults to the main-thread handler, and each upload callback appends the returned URL to
 * pics and moves on until maxLenght is reached, then subEvaluation sends the text, pics and type.
 */
package com.pelvano.zeropurchase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.application.YiMiApplication;
import com.pelvano.http.callback.CallBackHandler;
import com.pelvano.utils.ImagePath;
import com.pelvano.utils.SCToastUtil;
import com.pelvano.views.MyGridView;
import com.pelvano.zeropurchase.R;
import com.pelvano.zeropurchase.adapter.EvaluationPicsAdapter;
import com.pelvano.zeropurchase.dao.CollectionHelper;
import com.pelvano.zeropurchase.model.FreeOrder;
import com.pelvano.zeropurchase.utils.UpLoadImage;
import com.pelvano.zeropurchase.windows.ImagePW;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.ac_evaluate_order)
public class EvaluateOrderActivity extends BaseActivity{
	@ViewInject(R.id.header_title)
	TextView title;
	@ViewInject(R.id.header_right)
	TextView right;
	@ViewInject(R.id.goods_image)
	ImageView goodsImage;
	@ViewInject(R.id.goods_name)
	TextView goodsName;
	@ViewInject(R.id.edit_evaluation)
	EditText editEvaluation;
	@ViewInject(R.id.evaluation_image_grid)
	MyGridView evaluationImageGrid;
	private EvaluationPicsAdapter adapter;
	@ViewInject(R.id.evaluate_good_linear)
	LinearLayout evaluateGoodLinear;
	@ViewInject(R.id.evaluate_common_linear)
	LinearLayout evaluateCommonLinear;
	@ViewInject(R.id.evaluate_bad_linear)
	LinearLayout evaluateBadLinear;
	private FreeOrder freeOrder;
	
	/**
	 * Comma-separated URLs of the uploaded pictures, built during the upload chain and sent as-is,
	 * empty when no picture was chosen.
	 */
	private String pics ="";
	/**
	 * -1 means no rating chosen, and right() refuses to publish while it stays -1; evaluate() sets
	 * 2 for good, 1 for common and 0 for bad.
	 */
	private int type = -1;

	/**
	 * Local picture paths in selection order, followed by imageBtnUrl while there is room for
	 * more.
	 */
	private List<String> picsList = new ArrayList<String>() ;
	// 添加图片按钮的资源id
	private String imageBtnUrl = String.valueOf(R.drawable.add_evaluate_ico);
	private ImagesReceiver imagesReceiver=null;
	/**
	 * Shared by onActivityResult and the upload chain; during publishing it holds the file
	 * currently being uploaded.
	 */
	private File file =null;
	// 表示当前传到第几了
	private int minLenght =0 ;
	// 表示需要上传的文件数
	private int maxLenght = 0;
	/**
	 * Created on the main thread, so mUpdateResults runs there and can show progress and toasts.
	 */
	private Handler cwjHandler = new Handler();
	private Runnable mUpdateResults = new Runnable() {
		public void run() {
			startProgress(EvaluateOrderActivity.this);
			//正在上传第几个
			SCToastUtil.showToast(context, "正在上次第"+(minLenght+1)+"张图片");
			// An empty URL stops the chain: the toast is shown, minLenght stays put and
			// subEvaluation is never reached.
			UpLoadImage.upload(EvaluateOrderActivity.this , file, file.getName(), new UpLoadImage.Back() {
				@Override
				public void back(String url) {
					cancleProgress();
					if(!url.equals("")) {
						// The first upload overwrites pics, so a second publish attempt does not
						// keep URLs from an earlier one.
						if(minLenght==0) {
							pics = url;
						}else {
							pics += "," + url;
						}
						minLenght++;
						// Example: with three pictures maxLenght is 3, so uploads run for indices
						// 0, 1 and 2, and after the third minLenght is 3 and the evaluation is
						// submitted.
						if(minLenght < maxLenght) {
							selectFile();
						}else {
							subEvaluation();
						}
					}else{
						SCToastUtil.showToast(context, "获取图片失败");
					}

				}
			});

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		PushAgent.getInstance(context).onAppStart();
		title.setText("订单评价");
		right.setText("发布");

		freeOrder = (FreeOrder) getIntent().getSerializableExtra("freeOrder");
		ViewGroup.LayoutParams para = goodsImage.getLayoutParams();
		// The image side scales with screen width W at 240/1080, e.g. W = 1080 gives 240 px and W
		// = 720 gives 160 px.
		para.height = (int) (W*(240f / 1080f));
		para.width = (int) (W*(240f / 1080f));
		goodsImage.setLayoutParams(para);
		YiMiApplication.bitmapUtils.display(goodsImage, freeOrder.goodsImage.replace("YM0000", "240X240"));
		goodsName.setText(freeOrder.goodsName);


		adapter = new EvaluationPicsAdapter(this);
		evaluationImageGrid.setAdapter(adapter);
		evaluationImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the marker cell opens the picker; picsList.size() - 1 is the number of
				// pictures already chosen, because the marker is last.
				if (picsList.get(position).equals(imageBtnUrl)) {
					new ImagePW(EvaluateOrderActivity.this, title, 1,picsList.size() - 1, 6);
				}
			}
		});
		// The list starts with just the marker, so the grid first shows only the add button.
		picsList.add(imageBtnUrl);
		adapter.setListData(picsList);

		imagesReceiver = new ImagesReceiver();
		// The receiver registered here is unregistered and cleared in onDestroy.
		registerReceiver(imagesReceiver, new IntentFilter("productImages"));


		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(imagesReceiver != null){
			unregisterReceiver(imagesReceiver);
			imagesReceiver =null ;
		}
	}

	//发布
	@OnClick(R.id.header_right)
	void right(View v){
		if (type==-1) {
			SCToastUtil.showToast(context, "请选择评价类型");
			return ;
		}
		if(editEvaluation.getText().toString().trim().length() ==0){
			SCToastUtil.showToast(context, "请填写评价内容");
			return ;
		}
		// Resetting the index makes every publish restart from the first picture.
		minLenght = 0;
		// 选满六张时已没有添加按钮
		maxLenght = picsList.contains(imageBtnUrl) ? picsList.size()-1 : picsList.size();
		// 如果数量等于0证明没有选择图片 直接提交
		if(maxLenght ==0) {
			subEvaluation();
		}else {
			//开始传文件
			selectFile();
		}

	}

	//评价
	@OnClick({R.id.evaluate_good_linear,R.id.evaluate_common_linear,R.id.evaluate_bad_linear})
	void evaluate(View v){
		evaluateGoodLinear.setSelected(false);
		evaluateCommonLinear.setSelected(false);
		evaluateBadLinear.setSelected(false);
		switch (v.getId()) {
		case R.id.evaluate_good_linear:
			evaluateGoodLinear.setSelected(true);
			type = 2;
			break;
		case R.id.evaluate_common_linear:
			evaluateCommonLinear.setSelected(true);
			type = 1;
			break;
		case R.id.evaluate_bad_linear:
			evaluateBadLinear.setSelected(true);
			type = 0;
			break;
		default:
			break;
		}
		
	}

	/**
	 * 提交评论
	 */
	private void subEvaluation(){
		startProgress(this);
		// Sends the untrimmed comment text, the joined pics and the chosen type for this order id.
		CollectionHelper.getInstance().getOrderManagerDao().subEvaluation(userId, sessionId, freeOrder.id, editEvaluation.getText().toString(),pics, type, new CallBackHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cancleProgress();
				switch (msg.what) {
				case CallBackHandler.OK:
					SCToastUtil.showToast(context, "评价成功");
					Intent data = new Intent();
					data.putExtra("orderId", freeOrder.id);
					// Result code 1 carries the evaluated order's id back to the calling screen.
					setResult(1,data);
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 接口回调得到选择的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 reads the file at ImagePW.path; request 2 resolves the returned gallery URI to
		// a file path.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				file = new File(ImagePW.path);
				break;
			case 2:
				Uri uri = data.getData();
				String url = ImagePath.getPath(context,uri);
				file = new File(url);
				break;
			default:
				break;
			}
			// Inserts before the last entry so the marker stays at the end; e.g. five pictures
			// plus the marker plus a new one gives size 7, and index 6, the marker, is removed.
			picsList.add(picsList.size()-1,file.getAbsolutePath());
			//限制最多选择六张
			if(picsList.size() == 7) {
				picsList.remove(6);
			}
			adapter.setListData(picsList);
		}
	};

	/**
	 * 务于图片上传接口
	 * 选择上传文件
	 * */
	private void selectFile() {
		// Because the marker is last, every index below maxLenght refers to a real picture path.
		file = new File(picsList.get(minLenght));
		uploadImage();
	}

	/**
	 * 务于图片上传接口
	 * 启动一个线程，去上传
	 * */
	private void uploadImage() {
		// The thread only posts back to cwjHandler, so the upload itself starts from the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				cwjHandler.post(mUpdateResults);
			}
		}).start();
	}

	public class  ImagesReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String images = intent.getStringExtra("images");
			if(images.length() >0){
				// Split paths go in before the marker; reaching size 7 drops the marker at index
				// 6.
				picsList.addAll(picsList.size()-1, Arrays.asList(images.split(",")));
				//限制最多选择六张
				if(picsList.size() == 7) {
					picsList.remove(6);
				}
				adapter.setListData(picsList);
			}
		}
	}

	/**
	 * Matches by reference (==), removing the first entry that is the same String object as item.
	 */
	public void delete(String item){
		Iterator<String> iterator = picsList.iterator();
		while (iterator.hasNext()) {
			String value = iterator.next();
			if( item == value){
				iterator.remove();
				break;
			}
		}
		// Six pictures without the marker, minus one, leave five entries, so the add button is
		// appended again.
		if (picsList.size()==5&&  !picsList.contains(imageBtnUrl)) {
			picsList.add(imageBtnUrl);
		}
		adapter.setListData(picsList);
	}


}
