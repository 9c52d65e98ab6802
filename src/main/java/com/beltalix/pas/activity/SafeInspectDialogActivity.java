/*
 * Shows a grid of three entries that open the inspection list, the photo screen or the statistics
 * screen, then closes itself. MENU and TARGET are parallel arrays: the tapped entry's id is looked
 * up in MENU, and the same index selects the activity class in TARGET. The entries live in the
 * static MenuDataList, so they are built by the first instance and reused by later ones. A tap
 * does nothing unless MainActivity.model holds an employee with empid above 0.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.beltalix.pas.R;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.widget.LineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项检查平台: launcher grid of the special-inspection screens for project users (SafeFragment
 * tile "inspect"). It closes after starting the next screen, or on a touch outside the grid.
 */
public class SafeInspectDialogActivity extends BaseActivity {

    /**
     * Static like the other platform dialogs; initMenu fills it only while it is empty.
     */
    public static List<MenuEntity> MenuDataList = new ArrayList<MenuEntity>();
    /**
     * Points at the adapter of the most recently created instance; onDestroy clears it only when
     * it still belongs to the closing instance.
     */
    public static IndexDataAdapter MenuAdapter;

    /**
     * Each row is {id, title, icon mipmap name}; row i opens TARGET[i], so the two arrays must
     * keep the same length and order.
     */
    private static final String[][] MENU = {
            {"inspect", "专项检查", "app_inspect_ico"},
            {"photo", "检查拍照", "app_discovery_ico"},
            {"statis", "统计", "app_chart_ico"}};
    private static final Class[] TARGET = {SafeInspectActivity.class, SafeInspectPhotoNewActivity.class,
            SafeInspectStatisticsActivity.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_inspect_dialog);
        LineGridView gridView = (LineGridView) findViewById(R.id.gv_lanuch_inspect);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when there is no model or its empid is 0 or less.
                if (MainActivity.model != null && MainActivity.model.getEmpid() > 0) {
                    String strId = MenuDataList.get(position).getId();
                    // Matching by id rather than by position lets MenuDataList be ordered
                    // differently from MENU.
                    for (int i = 0; i < MENU.length; i++) {
                        if (MENU[i][0].equals(strId)) {
                            // This screen finishes right away and defines no onActivityResult, so
                            // request code 20 is never handled here.
                            startActivityForResult(new Intent(SafeInspectDialogActivity.this, TARGET[i]), 20);
                            finish();
                        }
                    }
                }
            }
        });
        // The list is static and outlives this instance; refilling it on every launch would add
        // the three entries again.
        if (MenuDataList.size() == 0) {
            for (String[] m : MENU) {
                MenuEntity entity = new MenuEntity();
                entity.setId(m[0]);
                entity.setTitle(m[1]);
                entity.setIco(m[2]);
                // IndexDataAdapter draws no badge for "0".
                entity.setNum("0");
                MenuDataList.add(entity);
            }
        }
        MenuAdapter = new IndexDataAdapter(this, MenuDataList);
        gridView.setAdapter(MenuAdapter);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced MenuAdapter, and clearing it would drop that
        // instance's adapter.
        if (MenuAdapter == ((LineGridView) findViewById(R.id.gv_lanuch_inspect)).getAdapter()) {
            MenuAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed; returning true consumes the event.
        finish();
        return true;
    }
}
