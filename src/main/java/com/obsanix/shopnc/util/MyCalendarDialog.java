/*
 * Shows a month calendar in an AlertDialog and reports a tapped day of the shown month through a
 * callback. show() inflates the layout, wires the previous and next arrows and opens on the
 * current month. InitData rebuilds YMDList as a 7-column grid of 49 cells: a weekday header row,
 * trailing days of the previous month, every day of the shown month, then leading days of the next
 * month. The shared adapter draws each cell from YMDList by position. Tapping a previous-month or
 * next-month cell moves the display one month and rebuilds the grid, while tapping a current-month
 * day fires the listener and closes the dialog.
 */
package com.obsanix.shopnc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.shopnc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//日历对话框：GridView 7列，第一行是星期，之后依次是上个月末尾几天、本月所有天、下个月开头几天，共49格
public class MyCalendarDialog {
	
	/**
	 * getYear, getMonth, getDay and show() store their last formatted clock value in these fields,
	 * overwriting them on every call.
	 */
	private String currYMD;          
	private String currYear;
	private String currMonth;
	private String currDay;
	private String selecttime;//选择日期后的日期显示值
	private TextView showtime;//当前年月日
	
	/**
	 * The year and 1-based month on display. The arrows and the out-of-month cells change them,
	 * and then call InitData, which rebuilds the grid from them.
	 */
	private int showyear;//要显示的年份
	private int showmonth;//要显示的月份
	
	private Context context;//上下文
	private AlertDialog alertdialog;//对话框
	private TextView click_up;//向上点击对象（上个月）
	private TextView click_next;//向下点击对象（下个月）
	private GridView gridview;//日历表
	
	/**
	 * Each entry has an "item" key with the cell text and a "data" key with the cell kind. The
	 * kinds are "0" header, "1" previous month, "2" shown month and "3" next month.
	 */
	private List<HashMap<String,String>> YMDList;//日历表值
	
	private int curr_Day_of_month_total;//当前月的天数
	private int Up_Day_of_month_total;//上个月的天数
	private int week;//当月1号是星期几（0为周日）
	
	private int shuju=0;
	/**
	 * InitData recomputes this flag. The adapter highlights today's cell only while it is true.
	 */
	private boolean isCurr_Y_M=true;//搞个状态，判断是否是本月
	
	/**
	 * Holds the argument of show(int) and passes it back unchanged in every callback, so one
	 * listener can tell its callers apart.
	 */
	private int type;
	//申明一个点击事件
	CalendarItemClickListener CalendaritemClick;
	
	public void setCalendarItemClickListener(
			CalendarItemClickListener calendaritemClick) {
		CalendaritemClick = calendaritemClick;
	}
	/**
	 * Zero-pads the shown month to two digits: 3 becomes "03" and 11 stays "11".
	 */
	public String getShowmonth() {
		String month;
		if (showmonth<10) {
			month="0"+showmonth;
		}else {
			month=showmonth+"";
		}
		return month;
	}
	public int getShowyear() {
		
		return showyear;
	}
	public MyCalendarDialog(Context context) {
		super();
		this.context = context;
	}
	/**
	 * The month is 1-based, and day is the cell text without padding, such as "7".
	 */
	public interface CalendarItemClickListener{
		public void CalendarItem(int year, int month,String day,int type);
	}
	public AlertDialog show() {
		return show(0);
	}
	/**
	 * The views must be looked up before InitData runs, because InitData writes to showtime and
	 * gridview.
	 */
	public AlertDialog show(int Type) {
		type = Type;
	    //通过builder对象创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	//设置title标题
		builder.setTitle("请选择时间");
		//设置自定义的view布局
     	View dialogview = LayoutInflater.from(context).inflate( R.layout.calendardialog, null);
	    builder.setView(dialogview);
		builder.create();
		// The dialog is kept so that a day tap can dismiss it.
		alertdialog = builder.show();
	     click_up=(TextView) dialogview.findViewById(R.id.click_up);
	     click_next=(TextView) dialogview.findViewById(R.id.click_next);
	     showtime=(TextView) dialogview.findViewById(R.id.showtime);
	     gridview=(GridView) dialogview.findViewById(R.id.gridview);
        	//向上点击事件，显示上个月
		click_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示月份大于1月就递减，不然就显示12月,同时年份递减。
				if (showmonth>1) {
					                     showmonth-=1;
					                     InitData(showyear,showmonth);
					                     }
				else {                   showyear-=1;
				                           showmonth=12;
				                           InitData(showyear,showmonth);}
			}
		});
		        //向下点击事件，显示下个月
				click_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示月份是12月就跳到下一年的1月，不然月份递增。
				if (showmonth==12) {
					                     showmonth=1;
					                     showyear+=1;
					                     InitData(showyear,showmonth);
					                     }
				else {                   
					showmonth+=1;
				    InitData(showyear,showmonth);
				}
			}
		});
	    
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		currYMD= simple.format(new Date(System.currentTimeMillis()));
		showtime.setText(currYMD);
		// The dialog always opens on the current year and month from the device clock.
		showyear=getYear();//默认值
		showmonth=getMonth();//默认值
		InitData(showyear, showmonth);
		return alertdialog;
		
	}

	/**
	 * Parses "year/month" to the first day of that month and asks Calendar for its last day, so
	 * (2024, 2) gives 29. Default lenient parsing turns month 0 into December of the previous
	 * year. If parsing fails, the Calendar stays at the current time and returns the current
	 * month's length.
	 */
	public int calDayByYearAndMonth(int dyear, int dmouth) {
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
		Calendar rightNow = Calendar.getInstance();
		try {
			rightNow.setTime(simpleDate.parse(dyear + "/" + dmouth));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Maps Calendar's SUNDAY through SATURDAY to 0 through 6. If parsing fails, the Calendar keeps
	 * the current time, so the result is today's weekday.
	 */
	public int getWeek(String pTime) {
		int Week = -1;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();   
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//把该日期是星期几转换为0-6（0为周日）
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 
		{
			Week = 0;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) 
		{
			Week = 1;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) 
		{
			Week = 2;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) 
		{
			Week = 3;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) 
		{
			Week = 4;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) 
		{
			Week = 5;
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) 
		{
			Week = 6;
		}
		return Week;
	}
	//获取当前月份
	public int getMonth() {
		 SimpleDateFormat simple = new SimpleDateFormat("MM");
		 currMonth= simple.format(new Date(System.currentTimeMillis()));
		 return Integer.parseInt(currMonth);
		}
	//获取当前天
	public int getDay() {
		 SimpleDateFormat simple = new SimpleDateFormat("dd");
		 currDay= simple.format(new Date(System.currentTimeMillis()));
		 return Integer.parseInt(currDay);
		}
	//获取当前年
	public int getYear(){
		 SimpleDateFormat simple = new SimpleDateFormat("yyyy");
		 currYear= simple.format(new Date(System.currentTimeMillis()));
		 return Integer.parseInt(currYear);
		}
      //初始化   CurrYear为要显示的年， CurrMonth为要显示的月
	 private void InitData(int CurrYear,int CurrMonth) {
			
			// The flag is true only when both the year and the month match the device clock.
			if (CurrYear==getYear()) {//判断要显示的年月是否是当前年月
				if (CurrMonth==getMonth()) {
					isCurr_Y_M=true;
				}
				else {
					isCurr_Y_M=false;
				}
			}
			else {
				isCurr_Y_M=false;
			}
		
			// The heading shows the month unpadded, for example "2024-3".
			showtime.setText(CurrYear+"-"+CurrMonth);
			//创建动态数组，存装星期几和类型，到时候出创建元素数量
		    YMDList = new ArrayList<HashMap<String,String>>();
		//第0行填充星期
		 for (int i = 0; i < 7; i++) {
			 if (i==0) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "天");
				 YMDList.add(map);
			 }
			 if (i==1) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "一");
				 YMDList.add(map);
			 }
			 if (i==2) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "二");
				 YMDList.add(map);
			 }
			 if (i==3) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "三");
				 YMDList.add(map);
			 }
			 if (i==4) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "四");
				 YMDList.add(map);
			 }
			 if (i==5) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "五");
				 YMDList.add(map);
			 }
			 if (i==6) {
				 HashMap<String,String> map=new HashMap<String,String>();
				 map.put("data", "0");
				 map.put("item", "六");
				 YMDList.add(map);
			 }
		}
		 // The weekday number of the 1st is also the count of previous-month cells placed before
		 // it.
		 week=getWeek(CurrYear+"-"+CurrMonth+"-"+"1");
		 if (week!=-1) {
			 // For January this passes month 0, which calDayByYearAndMonth resolves to December of
			 // the previous year.
			 Up_Day_of_month_total=calDayByYearAndMonth(CurrYear, CurrMonth-1);
			 // Fills the days in ascending order so they end just before the 1st. With week 3 and
			 // a 31-day previous month, j = 0, 1, 2 gives 29, 30, 31.
			 for (int j = 0; j < week; j++) {
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("data", "1");
					//用上个月最末几天填充1号之前的空位
					map.put("item", Up_Day_of_month_total-(week-j-1)+"");
					YMDList.add(map);
				}
		 }
		 // One cell per day, numbered 1 up to the month's length.
		 curr_Day_of_month_total=calDayByYearAndMonth(CurrYear, CurrMonth);
			for (int i = 1; i <=curr_Day_of_month_total; i++) {
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("data", "2");
				//item为本月日期
				map.put("item", i+"");
				YMDList.add(map);
			    }
			
		  // Pads to seven rows of seven. At most 7 + 6 + 31 = 44 cells come before this, so at
		  // least 5 next-month days are added. Example: week 3 and 30 days gives 40 cells, so days
		  // 1 to 9 follow.
		  if (YMDList.size()<49) {
			  int listsize=YMDList.size();
			  for (int i = 1; i <=49-listsize; i++) {
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("data", "3");
					//用下个月开头几天补满49格
					map.put("item", i+"");
					YMDList.add(map);
				}
		}
		
		  
		  // The same adapter instance is set again, so the grid re-reads the new YMDList.
		  gridview.setAdapter(bas);
	}
	 
	

	 /**
	  * Builds a new LinearLayout and TextView for every cell on each call and styles it by the
	  * cell's "data" kind.
	  */
	 BaseAdapter bas=new BaseAdapter() {
		
		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			LinearLayout lin=new LinearLayout(context);
			lin.setGravity(Gravity.CENTER);
			lin.setPadding(15, 15, 15, 15);
			lin.setBackgroundColor(Color.WHITE);
			TextView textview=new TextView(context);
			textview.setText(YMDList.get(position).get("item"));
			// Header cells are larger and black, out-of-month days are gray, and days of the shown
			// month are green.
			switch (YMDList.get(position).get("data")) {
			
				case "0":
					        textview.setTextSize(18);
			                textview.setTextColor(Color.BLACK);
				            break;		
	            case "1":
						   textview.setTextSize(16);
				           textview.setTextColor(Color.GRAY);
				           break;	
				case "2":
				            textview.setTextSize(16);
				            textview.setTextColor(Color.GREEN);
				            //如果是本月的今天，背景标为蓝色
				            if ((getDay()+"").equals(YMDList.get(position).get("item").toString())) {
				            	if (isCurr_Y_M==true) {
				            	    lin.setBackgroundColor(Color.BLUE);
				                                      }
							      }
				           break;
				case "3":
		                    textview.setTextSize(16);
		                    textview.setTextColor(Color.GRAY);
				            break;
				default:
					break;
			}
			lin.addView(textview);
			// Each click reads the cell's kind again from YMDList. The listener uses the final
			// position captured when the cell was drawn.
			lin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			        //第一行星期不响应点击
					if (!"0".equals(YMDList.get(position).get("data"))) {
						// A previous-month cell moves the display back one month, with the same
						// year wrap as the up arrow.
						if("1".equals(YMDList.get(position).get("data"))){
							//点击到上个月的最后几天，进行月份递减到上个月
							if (showmonth>1) {
								 showmonth-=1;
	                             InitData(showyear,showmonth);
								}
							else {
								 showyear-=1;
	                             showmonth=12;
	                             InitData(showyear,showmonth);
							}
						}
						else if("2".equals(YMDList.get(position).get("data"))){
								//2点击到当前月，传日期递回调处理，同时关闭对话框（dismiss）；
								selecttime=showyear+"-"+showmonth+"-"+YMDList.get(position).get("item");
								// The selected date text is unpadded, for example "2024-3-15".
								Toast.makeText(context, "你选择的是"+selecttime, Toast.LENGTH_SHORT).show();
								//把你选择的时间回调过去
								CalendaritemClick.CalendarItem(showyear, showmonth, YMDList.get(position).get("item"),type);
								alertdialog.dismiss();
						}
						else if ("3".equals(YMDList.get(position).get("data"))) {
								//点击到下月的前几天进行月份递增，进行下月的跳转
								if (showmonth==12) {
									 // A next-month cell moves the display forward one month,
									 // wrapping December to January of the next year.
									 showmonth=1;
		                             showyear+=1;
		                             InitData(showyear,showmonth);
									}
								else {
									 showmonth+=1;
		                             InitData(showyear,showmonth);
								}
						}
					}
				}
			});
			return lin;
		}
		
		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}
		
		@Override
		public Object getItem(int arg0) {
			
			return YMDList.get(arg0);
		}
		
		@Override
		public int getCount() {
			
			// After InitData this count is 49.
			return YMDList.size();
		}
	};
}
