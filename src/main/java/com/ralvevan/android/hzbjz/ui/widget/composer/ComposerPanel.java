/*
 * A full-screen overlay menu with a transparent backdrop and a four-column grid of actions pushed
 * down by a top margin. init() must be called once before open(): it inflates the layout, builds
 * the items and adapter, and loads animations whose listeners live in separate classes. open() and
 * close() only start the background animation. OpenAnimationListener and CloseAnimationListener
 * then animate the grid, notify the status listener and update the package-visible opened and
 * animating flags, which together gate every further call. Item taps report the item id and then
 * close the menu.
 */
package com.ralvevan.android.hzbjz.ui.widget.composer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.ClickableGridView;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class ComposerPanel extends LinearLayout {

    /**
     * onOpen and onClose fire when the opening or closing animation starts, not when it finishes.
     */
    public interface StatusChangeListener {
        public void onOpen();
        public void onClose();
    }

    public interface MenuItemClickListener {
        public void onItemClick(@IdRes int itemId);
    }

    /**
     * itemId is what MenuItemClickListener receives; iconRes and labelRes are what the adapter
     * shows.
     */
    public static class MenuItem {
        private final @DrawableRes int iconRes;
        private final @StringRes int labelRes;
        private int itemId;

        public MenuItem(@IdRes int itemId, @DrawableRes int iconRes, @StringRes int labelRes) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }

    /**
     * The menu's top margin is the screen height times this ratio, minus the action bar size.
     */
    private static final float MENU_HEIGHT_RATIO = 0.5468962f;

    private static final int MENU_COLUMNS = 4;


    private View panelView;
    /**
     * Package-visible so the animation listeners can animate it.
     */
    ClickableGridView menuGrid;

    /**
     * Makes init() do its work only once per panel.
     */
    private boolean initialized = false;
    private LayoutInflater inflater;
    private List<MenuItem> menuItems;

    /**
     * The background animations belong to each panel; itemsOutAnimation is static and shared.
     * Each init() reloads them and binds the background listeners to that panel.
     */
    private Animation bgInAnimation;
    private Animation bgOutAnimation;
    static Animation itemsOutAnimation;


    StatusChangeListener statusListener;
    private MenuItemClickListener menuItemListener;

    /**
     * Apart from open() and close() setting animating, only the animation listeners change these
     * flags. open() acts only when both are false, and close() acts only when opened is true and
     * animating is false.
     */
    boolean opened = false;
    boolean animating = false;

    public ComposerPanel(Context context) {
        this(context, null);
    }

    public ComposerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden; open() makes it visible and CloseAnimationListener hides it again.
        setVisibility(View.GONE);
    }

    public void init() {
        if (!initialized) {
            initialized = true;

            inflater = LayoutInflater.from(getContext());
            panelView = inflater.inflate(R.layout.view_composer_panel, this);

            // Example: on a 1920 px tall screen, 1920 × 0.5468962 truncates to 1050, and with a
            // 112 px action bar the top margin becomes 938 px.
            int height = (int)(getResources().getDisplayMetrics().heightPixels
                    * MENU_HEIGHT_RATIO);
            int actionBarSize = getResources().getDimensionPixelSize(
                    ThemeHelper.resolveAttribute(R.attr.actionBarSize));
            height -= actionBarSize;

            // 透明背景，点击后关闭操作菜单
            TextView outsideView = ((TextView)panelView.findViewById(R.id.tv_outside));
            outsideView.setOnTouchListener(new OutsideTouchListener(this));

            // 操作菜单
            FrameLayout menuContainer = (FrameLayout)panelView.findViewById(R.id.composer_menu_container);
            MarginLayoutParams params = (MarginLayoutParams)menuContainer.getLayoutParams();
            params.topMargin = height;
            menuContainer.setLayoutParams(params);

            menuGrid = (ClickableGridView)panelView.findViewById(R.id.composer_menu);
            menuGrid.setNumColumns(MENU_COLUMNS);
            menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            menuGrid.setLayoutAnimation(
                    AnimationUtils.loadLayoutAnimation(getContext(), R.anim.composer_grid_layout));
            // MenuAdapter reads menuItems for its count and items, so the list is built before the
            // adapter is attached.
            addMenuItems();
            MenuAdapter adapter = new MenuAdapter();
            menuGrid.setAdapter(adapter);
            menuGrid.setOnNoItemClickListener(new ComposerGridClickListener(this));

            initAnimations();
        }
    }

    private void addMenuItems() {
        // Grid order follows insertion order: post, activity, homework, record.
        menuItems = new ArrayList<MenuItem>();

        menuItems.add(new MenuItem(
                R.id.composer_menu_post,
                R.drawable.composer_ic_post,
                R.string.new_msg_title_post
        ));
        menuItems.add(new MenuItem(
                R.id.composer_menu_activity,
                R.drawable.composer_ic_activity,
                R.string.new_msg_title_activity
        ));
        menuItems.add(new MenuItem(
                R.id.composer_menu_homework,
                R.drawable.composer_ic_homework,
                R.string.new_msg_title_homework
        ));
        menuItems.add(new MenuItem(
                R.id.composer_menu_record,
                R.drawable.composer_ic_record,
                R.string.new_msg_title_record
        ));
    }

    private void initAnimations() {
        bgInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.composer_bg_in);
        bgOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.composer_bg_out);
        itemsOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.composer_items_out);

        bgInAnimation.setAnimationListener(new OpenAnimationListener(this));
        bgOutAnimation.setAnimationListener(new CloseAnimationListener(this));
    }


    /****************
     * Public APIs
     ****************/

    /**
     * 设置打开/关闭状态切换监听器
     */
    public void setOnStatusChangeListener(StatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * 设置菜单项点击监听器
     */
    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemListener = listener;
    }


    /**
     * 当前是否正在切换状态
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * 当前是否处于打开状态
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 打开操作菜单
     */
    public void open() {
        // Ignored while already open or animating. init() must have run first, since panelView and
        // bgInAnimation are set there.
        if (!opened && !animating) {
            animating = true;

            // Made visible first so the background animation can be drawn.
            setVisibility(View.VISIBLE);
            panelView.startAnimation(bgInAnimation);
        }
    }

    /**
     * 关闭操作菜单
     */
    public void close() {
        // Ignored unless fully open; the panel stays visible until the close animation ends.
        if (opened && !animating) {
            animating = true;

            panelView.startAnimation(bgOutAnimation);
        }
    }


    /**
     * 菜单项Item点击监听器
     */
    private class ItemClickListener implements OnClickListener {

        private int itemId;

        public ItemClickListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            if (menuItemListener != null) {
                menuItemListener.onItemClick(itemId);
            }

            // Reports the tap first, then closes; close() does nothing if the menu is still
            // opening.
            close();
        }
    }

    /**
     * 操作菜单内容的Adapter
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public ComposerPanel.MenuItem getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; callers get MenuItem.itemId through
            // ItemClickListener instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given, otherwise inflates a new item view without
            // attaching it.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.composer_menu_item, parent, false);
            }

            MenuItem item = getItem(position);
            ImageView icon = (ImageView)view.findViewById(R.id.menu_item_icon);
            TextView label = (TextView)view.findViewById(R.id.menu_item_label);
            icon.setImageResource(item.iconRes);
            label.setText(item.labelRes);

            // A new listener is set on every bind, so a reused view always reports the item now at
            // its position.
            view.setOnClickListener(new ItemClickListener(item.itemId));

            return view;
        }

    }

}
