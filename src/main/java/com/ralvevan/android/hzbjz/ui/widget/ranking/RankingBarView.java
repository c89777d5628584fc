/*
 * Shows one user's entry in the ranking graph: avatar, name, coin total, rank and a bar whose
 * height grows with the coin count. The constructor inflates the layout and converts the dp height
 * bounds to pixels. bindRanking fills the views from a ranking item and the caller's coin range,
 * then records the user so the avatar listener can open that profile.
 */
package com.ralvevan.android.hzbjz.ui.widget.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.TeacherRanking;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.ui.IntentKeys;

/**
 * 排行榜中的单人排名视图
 */
public class RankingBarView extends RelativeLayout implements IntentKeys {

    /**
     * Bar heights in dp; the constructor multiplies them by screen density, so at density 2 they
     * become 100 and 320 px.
     */
    private static final int MIN_HEIGHT_DP = 50;
    private static final int MAX_HEIGHT_DP = 160;

    private int minHeight;
    private int maxHeight;

    private ImageView userIcon;
    private TextView userName;
    private TextView userCoin;
    private View medalView;
    private View cupView;
    private TextView rankingText;
    private RelativeLayout barLayout;

    /**
     * Set only at the end of a successful bind and read by ProfileOpenListener.
     */
    User boundUser;


    public RankingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_ranking_bar, this, true);

        userIcon = (ImageView)view.findViewById(R.id.user_icon);
        userName = (TextView)view.findViewById(R.id.user_name);
        userCoin = (TextView)view.findViewById(R.id.user_coin);
        medalView = view.findViewById(R.id.user_medal);
        cupView = view.findViewById(R.id.user_cup);
        barLayout = (RelativeLayout)view.findViewById(R.id.ranking_bar);
        rankingText =  (TextView)view.findViewById(R.id.user_ranking);

        DisplayMetrics dis = getResources().getDisplayMetrics();
        maxHeight = (int)(MAX_HEIGHT_DP * dis.density);
        minHeight = (int)(MIN_HEIGHT_DP * dis.density);

        userIcon.setOnClickListener(new ProfileOpenListener(this));
    }

    public void bindRanking(ImageLoader imageLoader, User me,
            TeacherRanking.Item item, int maxCoin, int minCoin) {

        // If the user is not found nothing is rebound, so the views and boundUser keep their
        // previous state.
        User user  = UserDao.getUserById(item.userId);
        if (user == null) {
            return ;
        }

        if (user.icon != null) {
            user.icon.displayThumbnail(imageLoader, userIcon);
        }
        userName.setText(user.getDisplayName());

        DisplayMetrics dis = getResources().getDisplayMetrics();
        // Longer numbers get smaller text: 4 characters use the small size, 5 use the min size,
        // and any other length uses the secondary size. getDimension returns pixels while
        // setTextSize(float) takes sp, so each size is divided by density.
        String coin = String.valueOf(item.coin);
        if (coin.length() == 4) {
            float textSize = getResources().getDimension(R.dimen.hzb_text_small) / dis.density;
            userCoin.setTextSize(textSize);
        }
        else if (coin.length() == 5) {
            float textSize = getResources().getDimension(R.dimen.hzb_text_min) / dis.density;
            userCoin.setTextSize(textSize);
        }
        else {
            float textSize = getResources().getDimension(R.dimen.hzb_text_secondary) / dis.density;
            userCoin.setTextSize(textSize);
        }
        userCoin.setText(coin);

        // The medal marks the viewer's own bar; the cup below marks rank 1, whoever holds it.
        if (me.equals(user)) {
            medalView.setVisibility(View.VISIBLE);
        } else {
            medalView.setVisibility(View.GONE);
        }

        if (item.ranking == 1) {
            cupView.setVisibility(View.VISIBLE);
        }
        else {
            cupView.setVisibility(View.GONE);
        }

        rankingText.setText(String.valueOf(item.ranking));
        // The viewer's own bar takes precedence and gets the me background even at rank 1.
        if (me.equals(user)) {
            barLayout.setBackgroundResource(R.drawable.ranking_me_bg);
            rankingText.setBackgroundResource(R.drawable.ranking_me_bg);
        }
        else {
            if (item.ranking == 1) {
                barLayout.setBackgroundResource(R.drawable.ranking_number_one_bg);
                rankingText.setBackgroundResource(R.drawable.ranking_others_bg);
            }
            else {
                barLayout.setBackgroundResource(R.drawable.ranking_others_bg);
                rankingText.setBackgroundResource(R.drawable.ranking_others_bg);
            }
        }

        // When all coins are equal the range is 0. Using 1 avoids dividing by zero, and every bar
        // then gets minHeight.
        int h = maxCoin - minCoin;
        if (h == 0) {
            h = 1;
        }
        // Example at density 2 (min 100 px, max 320 px) with minCoin 100, maxCoin 500 and coin
        // 300: 220 × 200 / 400 = 110, plus 100 gives 210 px.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
        // 按金币在最低与最高之间的位置线性换算柱高
        params.height = (int)((maxHeight - minHeight) * (item.coin - minCoin) * 1.0 / h) + minHeight;
        barLayout.setLayoutParams(params);

        boundUser = user;
    }

}
