/*
 * Lays out up to five ranking bars for the user's teacher ranking. bindRanking takes the coin
 * range from the list and hands each of the first five items to a bar, hiding unused bars, or
 * hides the whole graph when there is no ranking.
 */
package com.ralvevan.android.hzbjz.ui.widget.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.TeacherRanking;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师排行榜视图
 */
public class RankingGraphView extends RelativeLayout {

    private List<RankingBarView> bars;

    public RankingGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_ranking_graph, this, true);

        // Order matters: bar i shows list entry i.
        bars = new ArrayList<RankingBarView>();
        bars.add((RankingBarView)view.findViewById(R.id.ranking_bar_1));
        bars.add((RankingBarView)view.findViewById(R.id.ranking_bar_2));
        bars.add((RankingBarView)view.findViewById(R.id.ranking_bar_3));
        bars.add((RankingBarView)view.findViewById(R.id.ranking_bar_4));
        bars.add((RankingBarView)view.findViewById(R.id.ranking_bar_5));
    }

    public void bindRanking(ImageLoader imageLoader, User me) {
        // me must be non-null; an absent or empty ranking hides the whole view.
        if (me.teacherRanking == null || me.teacherRanking.users.size() == 0) {
            setVisibility(View.GONE);
            return ;
        }

        // The first entry is taken as the maximum and the last as the minimum, so the list must be
        // sorted by coin, highest first. The minimum comes from the full list: with seven entries
        // from 900 down to 300, the fifth bar shown is scaled against 300.
        int maxCoin = me.teacherRanking.users.get(0).coin;
        int minCoin = me.teacherRanking.users.get(me.teacherRanking.users.size() - 1).coin;

        int rankingSize = Math.min(me.teacherRanking.users.size(), bars.size());
        int i = 0;
        for (; i < rankingSize; i++) {
            TeacherRanking.Item item = me.teacherRanking.users.get(i);
            RankingBarView bar = bars.get(i);
            bar.setVisibility(View.VISIBLE);
            bar.bindRanking(imageLoader, me, item, maxCoin, minCoin);
        }
        // i continues from the first loop, so only bars past the end of the list are hidden.
        for (; i < bars.size(); i++) {
            RankingBarView bar = bars.get(i);
            bar.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

}
