package com.beldenia.rwq.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldenia.rwq.R;

/**
 * 底部菜单弹窗，以 Activity 形式打开（startActivityForResult）
 * Shows the title from INTENT_TITLE and the items from INTENT_ITEMS. Tapping an item finishes with
 * RESULT_OK and the item's index as RESULT_ITEM_ID; 取消 or a tap outside the menu finishes with
 * RESULT_CANCELED.
 */
public class BottomMenuWindow extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_ITEMS = "INTENT_ITEMS";
    public static final String RESULT_ITEM_ID = "RESULT_ITEM_ID";

    /**
     * @param context
     * @param names 菜单项
     * @return 标题可再以 INTENT_TITLE 加入
     */
    public static Intent createIntent(Context context, String[] names) {
        return new Intent(context, BottomMenuWindow.class).putExtra(INTENT_ITEMS, names);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_bottom_menu_window);

        Intent intent = getIntent();
        TextView tvTitle = findViewById(R.id.library_bottom_menu_title);
        tvTitle.setText(intent.getStringExtra(INTENT_TITLE));

        String[] names = intent.getStringArrayExtra(INTENT_ITEMS);
        ListView lvItems = findViewById(R.id.library_bottom_menu_list);
        lvItems.setAdapter(new ArrayAdapter<>(this, R.layout.library_bottom_menu_item, names));
        lvItems.setOnItemClickListener(this);

        findViewById(R.id.library_bottom_menu_cancel).setOnClickListener(this);
        findViewById(R.id.library_bottom_menu_root).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_ITEM_ID, position));
        finish();
    }

    @Override
    public void onClick(View v) {
        // 取消或点击菜单外的区域
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
