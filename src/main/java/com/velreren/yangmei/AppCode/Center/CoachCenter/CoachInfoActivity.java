/*
 * Shows and edits the signed-in coach's profile, with a grid of honor images. A refresh fetches
 * the profile into coachBody and fills the views; pickers, area selection and map selection then
 * write their choices back into coachBody or the view tags. On confirm, uploadImg walks imgList
 * one entry at a time. It uploads each local file and collects every image URL into imgBuilder,
 * then setCoachInfo sends the text fields, the coachBody values and that URL string. imgList
 * always ends with the "add" placeholder, and every insertion goes in front of it.
 */
package com.velreren.yangmei.AppCode.Center.CoachCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velreren.yangmei.AppCode.AMap.AMapSelectActivity;
import com.velreren.yangmei.AppCode.Login.LoginActivity;
import com.velreren.yangmei.Base.SelectPhoto.SelectActivity;
import com.velreren.yangmei.Base.View.BaseActivity;
import com.velreren.yangmei.BeanBody.Body.CoachEditBody;
import com.velreren.yangmei.CustomView.Dialog.OptionPickerView;
import com.velreren.yangmei.CustomView.MarqueeView;
import com.velreren.yangmei.CustomView.Refresh.RefreshLayout;
import com.velreren.yangmei.Event.AppEvent;
import com.velreren.yangmei.NetWorkUtils.APIClient;
import com.velreren.yangmei.NetWorkUtils.NetResponseListener;
import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.ImageUtils;
import com.velreren.yangmei.Utils.SPManager;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CoachInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
	private ImageView teacher_iv_back;
	private RefreshLayout my_info_refresh;
	private RecyclerView teacher_rv_imgs;
	private PercentLinearLayout teacher_pll_height;
	private PercentLinearLayout teacher_pll_weight;
	private PercentLinearLayout teacher_pll_teachyear;
	private PercentLinearLayout teacher_pll_zone;
	private PercentLinearLayout teacher_pll_position;
	private PercentLinearLayout my_info_pll_age;
	private EditText teacher_et_award;
	private EditText teacher_et_experience;
	private TextView teacher_tv_name;
	private TextView teacher_tv_sex;
	private TextView teacher_tv_age;
	private TextView teacher_tv_height;
	private TextView teacher_tv_weight;
	private TextView teacher_tv_teachyear;
	private TextView teacher_tv_item;
	private TextView teacher_tv_zone;
	private MarqueeView teacher_tv_position;
	private EditText teacher_et_tablet;
	private TextView teacher_tv_confirm;
	

	private OptionPickerView pickerView;
	/**
	 * Null until the first successful fetch; onClick blocks every action but back while it is
	 * null, because the pickers and the submit read or write its fields.
	 */
	private CoachEditBody coachBody;	
	/**
	 * Local file paths and server URLs (starting with "http"), followed by the "add" placeholder
	 * as the final element.
	 */
	private ArrayList<String> imgList;
	private ImagesAdapter imgAdapter;
	/**
	 * Index of the next imgList entry to process during a submit; reset to 0 whenever the chain
	 * ends, whether it succeeds or fails.
	 */
	private int currImg = 0;
	/**
	 * Accumulates image URLs, each followed by "-", so two images give "url1-url2-" with a
	 * trailing separator.
	 */
	private StringBuilder imgBuilder;

	public static void goMyInfo(Context ctx)
	{
		// Without a stored session the profile cannot be fetched, so the user is sent to login
		// instead.
		if (TextUtils.isEmpty(SPManager.getSession()))
		{
			LoginActivity.launchLogin(ctx);
		}else
		{
			Intent intent = new Intent(ctx, CoachInfoActivity.class);
			ctx.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
	}

	@Override
	public void initView()
	{
		teacher_iv_back = (ImageView) find(R.id.teacher_iv_back);
		my_info_refresh = (RefreshLayout) find(R.id.my_info_refresh);
		teacher_rv_imgs = (RecyclerView) find(R.id.teacher_rv_imgs);
		teacher_pll_height = (PercentLinearLayout) find(R.id.teacher_pll_height);
		teacher_pll_weight = (PercentLinearLayout) find(R.id.teacher_pll_weight);
		teacher_pll_teachyear = (PercentLinearLayout) find(R.id.teacher_pll_teachyear);
		teacher_pll_zone = (PercentLinearLayout) find(R.id.teacher_pll_zone);
		teacher_pll_position = (PercentLinearLayout) find(R.id.teacher_pll_position);
		teacher_et_experience = (EditText) find(R.id.teacher_et_experience);
		teacher_et_award = (EditText) find(R.id.teacher_et_award);
		teacher_tv_name = (TextView) find(R.id.teacher_tv_name);
		teacher_tv_sex = (TextView) find(R.id.teacher_tv_sex);
		teacher_tv_age = (TextView) find(R.id.teacher_tv_age);
		teacher_tv_height = (TextView) find(R.id.teacher_tv_height);
		teacher_tv_weight = (TextView) find(R.id.teacher_tv_weight);
		teacher_tv_teachyear = (TextView) find(R.id.teacher_tv_teachyear);
		teacher_tv_item = (TextView) find(R.id.teacher_tv_item);
		teacher_tv_zone = (TextView) find(R.id.teacher_tv_zone);
		teacher_tv_position = (MarqueeView) find(R.id.teacher_tv_position);
		my_info_pll_age = (PercentLinearLayout) find(R.id.my_info_pll_age);
		teacher_et_tablet = (EditText) find(R.id.teacher_et_tablet);
		teacher_tv_confirm = (TextView) find(R.id.teacher_tv_confirm);

		teacher_iv_back.setOnClickListener(this);
		teacher_pll_height.setOnClickListener(this);
		teacher_pll_weight.setOnClickListener(this);
		teacher_pll_teachyear.setOnClickListener(this);
		teacher_pll_zone.setOnClickListener(this);
		teacher_pll_position.setOnClickListener(this);
		my_info_pll_age.setOnClickListener(this);
		teacher_tv_confirm.setOnClickListener(this);
		my_info_refresh.setOnRefreshListener(this);
	}

	@Override
	public void setDataUp()
	{
		imgList = new ArrayList<>();
		// Seeds the placeholder so the grid shows an add tile before any data arrives.
		imgList.add("add");
		imgBuilder = new StringBuilder();
		pickerView = new OptionPickerView(this);
	
		teacher_rv_imgs.setNestedScrollingEnabled(false);
		// Three-column grid; getItemCount caps it at nine tiles.
		teacher_rv_imgs.setLayoutManager(new GridLayoutManager(this, 3));
		imgAdapter = new ImagesAdapter();
		teacher_rv_imgs.setAdapter(imgAdapter);
		//获取老师信息
		my_info_refresh.autoRefresh();
	}

	@Override
	public void onMainEvent(AppEvent event)
	{
		// A map pick updates the coordinates in coachBody, which setCoachInfo sends, and shows
		// city plus snippet as the address text.
		if(event.getView("MAP_SELECT") && event.getAction("MAP_INFO"))
		{
			PoiItem item = (PoiItem) event.getObject();
			coachBody.lng = item.getLatLonPoint().getLongitude();
			coachBody.lat = item.getLatLonPoint().getLatitude();
			teacher_tv_position.setText(item.getCityName()+item.getSnippet());
		}
		if(event.getView("ImgSelect"))
		{
			// Inserting at index 0 keeps the "add" placeholder last, which uploadImg relies on to
			// know where to stop.
			imgList.addAll(0,(ArrayList<String>) event.getObject());
			imgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the request code passed to AreaSelActivity in onClick. The area id goes into the
		// view's tag because setCoachInfo reads it from there.
		if(requestCode == 200 && resultCode == RESULT_OK)
		{
			teacher_tv_zone.setText(data.getStringExtra("area_name"));
			teacher_tv_zone.setTag(data.getStringExtra("area_id"));
		}
	}

	private void getCoachInfo()
	{
		//获取教练信息
		APIClient.Request(APIClient.create().getCoachInfoEdit(SPManager.getSession()),
				new NetResponseListener<CoachEditBody>()
		{
			@Override
			public void onResponse(int code, String msg,final CoachEditBody data)
			{
				// The refresh spinner is stopped before the result code is checked, so it also
				// stops on failure.
				my_info_refresh.setRefreshing(false);
				if (code == 1)
				{
					coachBody = data;
					teacher_tv_name.setText(coachBody.name);
					// Any value other than "1" shows the second label.
					teacher_tv_sex.setText(coachBody.sex.equals("1") ? "男" : "女");
					teacher_tv_age.setText(coachBody.getAge());
					teacher_tv_height.setText(coachBody.getHeight());
					teacher_tv_weight.setText(coachBody.getWeight());
					teacher_tv_teachyear.setText(coachBody.getCoachAge());
					teacher_tv_item.setText(coachBody.type_name);
					teacher_tv_zone.setText(coachBody.getAreaName());
					// The tag, not the shown name, is what gets submitted as the area id.
					teacher_tv_zone.setTag(coachBody.getAreaId());
					teacher_tv_position.setText(coachBody.address);
					teacher_et_tablet.setText(coachBody.tablet);
					teacher_et_experience.setText(coachBody.info);
					teacher_et_award.setText(coachBody.honor_text);
					//先清空数据之前的数据再添加服务器返回的图片
					imgList.clear();
					imgList.add("add");
					imgList.addAll(0,coachBody.honor_img);
					imgAdapter.notifyDataSetChanged();
				} else
				{
					// A failed fetch closes the screen, since nothing can be edited without
					// coachBody.
					showToast(msg);
					finish();
				}
			}
		});
	}

	public void uploadImg()
	{
		//进行数据的检测
		if(teacher_tv_position.getText().toString().trim().equals(""))
		{
			showToast("您还没有设置地址!");
		}else if(teacher_tv_zone.getText().toString().trim().equals(""))
		{
			showToast("您还没有设置服务区域!");
		}else
		{
			//如果图片等于1个就说明没有图片上传
			if(imgList.size() == 1)
			{
				setCoachInfo();
			}else
			{
				//循环上传图片
				showDialog(true,"提交数据中");
				String imgPath = imgList.get(currImg);
				// Server URLs are already uploaded and are only copied into imgBuilder.
				if(imgPath.startsWith("http"))
				{
					currImg++;
					imgBuilder.append(imgPath).append("-");
					if(currImg == imgList.size() - 1)
					{
						setCoachInfo();
					}else
					{
						uploadImg();
					}
				}else
				{
					// The upload's type field is sent as the string "2" alongside the compressed
					// image file.
					RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
					RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"),
							ImageUtils.compressFile(imgPath));
					MultipartBody.Part part = MultipartBody.Part.createFormData("img", imgPath, imgBody);
					APIClient.Request(APIClient.create().uploadFile(typeBody, part), new NetResponseListener<String>()
					{
						@Override
						public void onResponse(int code, String msg, String data)
						{
							if (code == 1)
							{
								currImg++;
								// The server returns a path, which is appended to the fixed upload
								// prefix to form the stored URL.
								imgBuilder.append("http://www.app.example/uploads").append(data).append("-");
								if(currImg == imgList.size() - 1)
								{
									setCoachInfo();
								}else
								{
									uploadImg();
								}
							} else
							{
								// The chain stops on the first failed upload. The counters are reset
								// so the next submit walks the list from the first image again.
								currImg = 0;
								imgBuilder.setLength(0);
								showToast("上传图片中断,请稍后再试!");
								showDialog(false,"");
							}
						}
					});
				}
			}
		}
	}

	private void setCoachInfo()
	{
		// Age, height, weight and coaching years come from coachBody, as last set by the fetch or
		// a picker. The area id comes from the zone view's tag, which must already hold a value
		// from the fetch or the area screen.
		APIClient.Request(APIClient.create().setCoachInfo(SPManager.getSession(),
				coachBody.age,coachBody.height,coachBody.weight,coachBody.coach_age,
				teacher_tv_position.getText().toString(),teacher_et_tablet.getText().toString().trim(),
				teacher_et_experience.getText().toString().trim(),teacher_et_award.getText().toString(),
				imgBuilder.toString(),coachBody.lng,coachBody.lat,teacher_tv_zone.getTag().toString()),
				new NetResponseListener<String>()
		{
			@Override
			public void onResponse(int code, String msg, String data)
			{
				// Closes the dialog that uploadImg opened; when there are no images, none was
				// opened.
				showDialog(false,"");
				// Reset the counters, saved or not, so the next submit walks the list from the
				// first image again.
				currImg = 0;
				imgBuilder.setLength(0);
				if (code == 1)
				{
					showToast("更新成功!");
				}else
				{
					showToast(msg);
				}
			}
		});
	}

	private void showAgePicker()
	{
		// Sixty entries, ages "20" to "79".
		ArrayList<String> ages = new ArrayList<>();
		for (int i = 0; i < 60; i++)
		{
			ages.add(String.valueOf(i + 20));
		}
		pickerView.setItemArray(ages);
		pickerView.setOptionListener(new OptionPickerView.OptionPickerListener()
		{
			@Override
			public void onPicker(int position, String content)
			{
				teacher_tv_age.setText(content + "岁");
				// Stored as the bare number; the unit suffix exists only in the displayed text.
				coachBody.age = content;
			}
		});
		pickerView.show();
		pickerView.getPickerView().setValue(10);
	}

	private void showHeightPicker()
	{
		// 120 entries, heights "100" to "219".
		ArrayList<String> heights = new ArrayList<>();
		for(int i = 0;i<120;i++)
		{
			heights.add(String.valueOf(i + 100));
		}
		pickerView.setItemArray(heights);
		pickerView.setOptionListener(new OptionPickerView.OptionPickerListener()
		{
			@Override
			public void onPicker(int position, String content)
			{
				teacher_tv_height.setText(content+"cm");
				coachBody.height = content;
			}
		});
		pickerView.show();
		pickerView.getPickerView().setValue(70);
	}

	private void showWeightPicker()
	{
		// 100 entries, weights "40" to "139".
		ArrayList<String> weights = new ArrayList<>();
		for (int i = 0; i < 100; i++)
		{
			weights.add(String.valueOf(i + 40));
		}
		pickerView.setItemArray(weights);
		pickerView.setOptionListener(new OptionPickerView.OptionPickerListener()
		{
			@Override
			public void onPicker(int position, String content)
			{
				teacher_tv_weight.setText(content+"kg");
				coachBody.weight = content;
			}
		});
		pickerView.show();
		pickerView.getPickerView().setValue(20);
	}

	private void showTechPicker()
	{
		// Sixty entries, "1" to "60" years. Unlike the other pickers, this one sets no initial
		// value after show.
		ArrayList<String> ages = new ArrayList<>();
		for (int i = 0; i < 60; i++)
		{
			ages.add(String.valueOf(i + 1));
		}
		pickerView.setItemArray(ages);
		pickerView.setOptionListener(new OptionPickerView.OptionPickerListener()
		{
			@Override
			public void onPicker(int position, String content)
			{
				teacher_tv_teachyear.setText(content + "年");
				coachBody.coach_age = content;
			}
		});
		pickerView.show();
	}
	
	@Override
	public void onClick(View v)
	{
		// The back button must work even when the fetch has not finished, so it is the only id
		// exempt from this guard.
		if (coachBody == null && v.getId() != R.id.teacher_iv_back)
		{
			return;
		}
		switch(v.getId())
		{
			case R.id.teacher_iv_back:
				finish();
				break;
			case R.id.teacher_tv_confirm:
				//先向服务器上传图片,然后再上传文字
				uploadImg();
				break;
			case R.id.my_info_pll_age:
				showAgePicker();
				break;
			case R.id.teacher_pll_height:
				showHeightPicker();
				break;
			case R.id.teacher_pll_weight:
				showWeightPicker();
				break;
			case R.id.teacher_pll_teachyear:
				showTechPicker();
				break;
			case R.id.teacher_pll_zone:
				// The coach's city is passed to the area screen; its result comes back to
				// onActivityResult under code 200.
				AreaSelActivity.launchArea(this,coachBody.city, 200);
				break;
			case R.id.teacher_pll_position:
				AMapSelectActivity.launchAMap(this);
				break;
		}
	}

	@Override
	public void onRefresh()
	{
		// Every pull-to-refresh refetches the profile and rebuilds imgList, dropping unsaved image
		// changes.
		getCoachInfo();
	}

	/**
	 * Renders imgList as tiles: server URLs load remotely, the "add" entry shows the add drawable,
	 * and anything else loads as a local file.
	 */
	public class ImagesAdapter extends  RecyclerView.Adapter<ImagesAdapter.ViewHolder>
	{
		/**
		 * Upper limit on tiles shown and on how many images the selector may return.
		 */
		private int IMG_SIZE = 9;
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = View.inflate(CoachInfoActivity.this, R.layout.recycler_teacherinfo_image, null);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder,final int position)
		{
			final String path = imgList.get(position);
			if(path.startsWith("http"))
			{
				ImageUtils.loadServerImage(holder.teacher_info_image,imgList.get(position));
			}else
			{
				if(path.equals("add"))
					ImageUtils.loadImage(holder.teacher_info_image,R.drawable.img_add);
				else
					ImageUtils.loadLocalImage(holder.teacher_info_image,imgList.get(position));
			}
			holder.teacher_info_image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(path.equals("add"))
					{
						// The count passed is how many more images fit, counting the placeholder
						// as a free slot. With three images plus "add" (size 4) it is 9 - 4 + 1 =
						// 6.
						SelectActivity.launchSelect(CoachInfoActivity.this, IMG_SIZE - imgList.size() + 1, false);
					}else
					{
						// Uses the holder's current position, not the bound position, so the right
						// entry is removed after earlier removals have shifted the list.
						imgList.remove(holder.getAdapterPosition());
						ImagesAdapter.this.notifyItemRemoved(holder.getAdapterPosition());
					}
				}
			});
		}

		@Override
		public int getItemCount()
		{
			// With nine images plus "add" the list has ten entries, so the placeholder at index 9
			// is cut off and no further images can be added.
			return imgList.size() > IMG_SIZE ? IMG_SIZE : imgList.size();
		}

		public class ViewHolder extends  RecyclerView.ViewHolder
		{
			ImageView teacher_info_image;
			public ViewHolder(View itemView)
			{
				super(itemView);
				teacher_info_image = (ImageView) itemView.findViewById(R.id.teacher_info_image);
			}
		}
	}
}
