/*
 * Offers a grid of six amounts in one of two modes, chosen by the "flag" extra: 1 tops up the
 * account in yuan, 2 opens a monthly plan priced in 书券. init picks the label arrays and adjusts
 * the texts for the mode. A cell click records the index in the adapter and copies the matching
 * amount into a summary text. The pay button forwards that amount to PayActivity in mode 1 and
 * only shows a toast otherwise.
 */
package com.elrimex.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;

public class AccountPayActivity extends Activity {
    /**
     * These three arrays are index-aligned. Position i shows prices[i] and nums[i] and puts
     * price_[i] into pay_num, so all three need six entries in the same order.
     */
    private String[] prices = new String[] { "1元", "2元", "5元", "10元", "20元","30元" };
    private String[] nums = new String[] { "(10书券)", "(20书券)", "(50书券)", "(100书券)", "(200书券)","(300书券)" };
    private String[] price_ = new String[] { "1", "2", "5", "10", "20" ,"30"};

    /**
     * The monthly-plan counterpart: month and month_price label the cells, and month_price_
     * supplies the number for pay_shuquan_num at the same index.
     */
    private String[] month = new String[]{"1个月", "2个月", "3个月", "6个月", "1年" ,"2年"};
    private String[] month_price = new String[]{"(10书券)", "(20书券)", "(50书券)", "(100书券)", "(200书券)","(300书券)"};
    private String[] month_price_ = new String[]{"10", "20", "50", "100", "200","300"};

    private LinearLayout vip_num;
    private GridView gridView;
    private MyBaseAdapter adapter;
    private TextView pay_num;
    private TextView pay_shuquan_num;
    private TextView prompt;

    private TextView sq_yuan;
    private TextView text_baoyue;
    private int flag;
	private Button pay_btn;
    /**
     * Because the field is static, it holds the value from the latest launch for every instance;
     * it is 1 when the extra is absent.
     */
    public static int search = 1;

    private TitleBar title_bar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the title is dropped first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_pay);
        // flag is read before init because init branches on it; a missing extra gives -1.
        flag = this.getIntent().getIntExtra("flag", -1);
        search = this.getIntent().getIntExtra("search", 1);
        init();
        // The listener is registered after init, because gridView is only assigned there. For
        // example, tapping cell 2 sets pay_num to "5" in mode 1, or pay_shuquan_num to "50" in
        // mode 2.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSel(position);
                adapter.notifyDataSetChanged();
                if (flag == 1) {
                    pay_num.setText(price_[position]);
                } else {
                    pay_shuquan_num.setText(month_price_[position]);
                }
            }
        });

        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 1) {
                    // The amount sent is whatever pay_num shows, so it stays "30" until the user
                    // picks another cell.
                    String price = pay_num.getText().toString();
                    Intent intent = new Intent(AccountPayActivity.this,PayActivity.class);
                    intent.putExtra("price",price);
                    startActivity(intent);
                } else {
                    Toast.makeText(AccountPayActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }


    private void init() {
    	title_bar = (TitleBar) findViewById(R.id.title_bar);
    	title_bar.setOnBackClickListener(new OnSingleClickListener() {
             
          @Override
          public void doOnClick(View v) {
        	  finish();
          }
      },"返回");
        vip_num = (LinearLayout) findViewById(R.id.vip_num);
        pay_shuquan_num = (TextView) findViewById(R.id.pay_shuquan_num);
        text_baoyue = (TextView) findViewById(R.id.text_baoyue);
        pay_num = (TextView) findViewById(R.id.pay_num);
        sq_yuan = (TextView) findViewById(R.id.sq_yuan);
        // "30" matches the default selection below: price_[5] is "30". In mode 2 this text is
        // cleared, and pay_shuquan_num gets "300", which is month_price_[5].
        pay_num.setText("30");
        pay_btn = (Button)findViewById(R.id.pay_btn);
        prompt = (TextView)findViewById(R.id.prompt);

        if (flag == 1) {
            title_bar.setTitleText("账户充值");
            adapter = new MyBaseAdapter(AccountPayActivity.this,prices, nums);
        } else if (flag == 2) {
            title_bar.setTitleText("开通包月");
            adapter = new MyBaseAdapter(AccountPayActivity.this,month, month_price);
            pay_btn.setText("立即开通");
            vip_num.setVisibility(View.VISIBLE);
            pay_shuquan_num.setText("300");
            text_baoyue.setText("可用余额：");
            pay_num.setText("");
            sq_yuan.setText("书券");
            prompt.setVisibility(View.INVISIBLE);
        }
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        // Highlighting the last cell keeps the selection in step with the amounts set above.
        adapter.setSel(5);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen stops being visible, for example after starting PayActivity, it reports
        // result code 10 and finishes. Coming back from payment therefore does not return to this
        // screen.
        setResult(10);
        this.finish();
    }

    /**
     * clickTemp is the highlighted index and stays 0 until setSel is called. getCount follows
     * prices, so nums must be at least as long.
     */
    class MyBaseAdapter extends BaseAdapter {

        private Context mContext;

        private int clickTemp;

        private String[] prices;

        private String[] nums;

        public MyBaseAdapter(Context context, String[] str, String[] num) {
            mContext = context;
            prices = str;
            nums = num;
        }

        @Override
        public int getCount() {
            return prices.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        public void setSel(int position) {
            clickTemp = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // pay_item is inflated only for fresh cells, and its two TextViews are cached in a
            // ViewHolder tag. Recycled cells reuse them, so both branches below reset text,
            // background and colours.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_item,null);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.price.setText(prices[position]);
            holder.num.setText(nums[position]);
            if (clickTemp == position) {
                convertView.setBackgroundResource(R.drawable.chenkuang);
                holder.price.setTextColor(
                        getResources().getColor(R.color.color_press));
                holder.num.setTextColor(
                        getResources().getColor(R.color.color_press));
            } else {
                convertView.setBackgroundResource(R.drawable.heikuang);
                holder.price.setTextColor(
                        getResources().getColor(R.color.unpressed_1));
                holder.num.setTextColor(
                        getResources().getColor(R.color.unpressed_2));
            }
            return convertView;
        }

        class ViewHolder {
            TextView price;
            TextView num;
        }

    }
}
