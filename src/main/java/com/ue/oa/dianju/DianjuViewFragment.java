/*
 * Builds the dianju viewing page: onCreateView inflates the layout and then runs the setup steps
 * in a fixed order, with any exception caught so that view creation still returns. Button clicks
 * are routed by view id to the edit actions (undo, clear, page turn, save, pen mode), and the back
 * button closes the hosting activity unless an exit reminder is due. The host activity reads and
 * writes this fragment's state directly: it sets TYPE_CURRENT, asks currentWebCanGoBack and
 * isModifyDianju, and calls reloadXformDianju and dianjuExitModifyRemding.
 */
package com.ue.oa.dianju;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.box.R;
import com.ue.box.fragment.BaseFragment;
import com.ue.oa.config.Feature;
import com.ue.oa.dianju.util.DianjuWrapper;
import com.ue.oa.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DianjuViewFragment extends BaseFragment  implements View.OnClickListener {
    private View page;
    private TextView pageView;
    /**
     * Written by DianjuViewActivity, which sets it to TYPE_FINISH when the back key is pressed.
     */
    public String TYPE_CURRENT = "";
    private String path = "";
    private String title = "";
    private boolean isListener = true;
    private boolean iSEBEN = false;

    /**
     * Static, so one flag is shared by every instance. initOther resets it to false each time a
     * view is created.
     */
    public static boolean OPINION_SENT = false;


    private int choiceItemsIndex = 0;
    // 点聚配置
    private boolean dianjuEditable = false;

    // 表单配置
    public final static String TYPE_SEND = "send";
    /**
     * These strings match the values DianjuViewActivity.onResult checks: "send" and "back" select
     * specific messages, and every other value yields the close message.
     */
    public final static String TYPE_BACK = "back";
    public final static String TYPE_FINISH = "finish";

    private View dianjuBar;


    private View dianjuXForm;
    private View dianjuSettingContainer;
    private LinearLayout dianjuXFormContent;
    private DianjuWrapper dianjuWrapper;
    private View dianjuPageContainer;
    private TextView dianjuPen;
    private int penColor;
    private int penSize;
    private String[] typeArray;
    private String type;
    private String signXFormQPMode = "1";
    private String signXFormName = "";

    private Bundle xformParams;

    private String fileId;
    private String infoId;
    private String license;
    private boolean isOpen = true;

    /**
     * The shared task pool instance, obtained when this fragment is constructed.
     */
    private TaskPoolExecutor taskExecutor = TaskPoolExecutor.getInstance();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation itself throws, and onCreateView then returns null.
        View rootView = null;

        try {
            // Inflated without a parent, so the fragment manager attaches the view to the
            // container afterwards.
            rootView = inflater.inflate(R.layout.dianju_view, null);
            // Parameters and config are read before any view setup, because the later steps depend
            // on them.
            initParameters();
            initConfig(getActivity());
            if (Feature.FEATURE_SDK_DIANJU) {
                initSignXForm(rootView);
            }
            initDianjuXForm(rootView);
            initDianjuView();
            initOther();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Runs last in onCreateView, so the opinion flag is reset on every view creation.
     */
    private void initOther() {
        // 初始化全局的opinionSent为false
        OPINION_SENT = false;

        /** EBEN 机型或开启对应配置时标记为可编辑 **/
        if (Utils.isModel("EBEN") || Feature.FEATURE_DIANJU_NOT_EBEN_CANEDIT) {
            // Editing is enabled either on a device whose model matches EBEN or when the feature
            // flag allows it on other models.
            iSEBEN = true;
        }

        List<String> typeList = new ArrayList<String>();
        typeList.add("手写模式");
        typeList.add("查看模式");
        typeList.add("擦除模式");
        // The order is fixed: index 0 is handwriting, 1 is view and 2 is erase.
        typeArray = typeList.toArray(new String[0]);

    }


    private void initSignXForm(View rootView) {

    }

    /**
     * 初始化DianjuXForm视图
     *
     * @param rootView
     */
    private void initDianjuXForm(View rootView) {

        return;

    }

    /**
     *
     * 方法描述：初始化 DianjuXForm

     */
    private void initDianjuContent() {
        return;
    }

    /**
     * 点聚相关页面
     */
    private void initDianjuView() {

    }

    private void toggleDianjuPen(boolean isOpen) {
    }

    /**
     *
     * 方法描述：初始化点聚配置

     */
    private void initConfig(Context context) {

    }

    /**
     * 方法描述: 初始化参数
     *
     */
    private void initParameters() {

        return;
    }

    /**
     *
     * 方法描述：点聚按钮点击处理
     */

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Mirrors DianjuViewActivity.modifyDianju, so the back button and the back key choose
            // between reminder and finish the same way.
            if (Feature.DIANJU_EXIT_REMINDING && isModifyDianju()) {
                dianjuExitModifyRemding();
            } else {
                Activity activity = getActivity();
                activity.finish();
            }
        } else if (v.getId() == R.id.dianju_undo) {
            undo();
        } else if (v.getId() == R.id.dianju_clear) {
            confirmClear();
        } else if (v.getId() == R.id.dianju_previous_page) {
            previousPage();
        } else if (v.getId() == R.id.dianju_next_page) {
            nextPage();
        } else if (v.getId() == R.id.save) {
            saveDianju();
        } else if (v.getId() == R.id.dianju_pen) {
            showTypeSwitch();
        } else {
            // Clicks on other ids trigger no action.
            v.getId();
        }
    }




    private void showTypeSwitch()
    {

    }




    /**
     * 撤销全部
     */

    public void undoAll() {
    }

    /**
     * 撤销
     */

    public void undo() {
    }

    /**
     * 清除之前编辑的内容
     */

    public void confirmClear() {
    }

    /**
     * 上一页
     */

    public void previousPage() {
    }

    /**
     * 下一页
     */

    public void nextPage() {
    }

    /**
     * 保存草稿
     */
    public void saveDianju() {

        return;
    }


    /**
     * 点聚 保存操作
     */
    private TaskItem saveTask = new TaskItem() {
    };

    /**
     * 点聚 判断当前视图是否是编辑
     *
     * @return
     */
    public boolean isModifyDianju() {
        // Both the back button here and the activity's modifyDianju use this; returning true is
        // what sends exit through dianjuExitModifyRemding.
        return false;
    }

    /**
     * 方法描述： 返回按钮逻辑处理
     *
     * @param flag 当前窗口的标识
     * @return boolean
     */
    public boolean back(int flag) {
        return false;
    }



    /**
     *
     * 方法描述：是否修改点聚编辑
     */
    public void dianjuExitModifyRemding() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the activity's current tab position. Returning true makes the activity's back key
     * do nothing further.
     */
    public boolean currentWebCanGoBack(int flag) {
        return false;
    }

    private void dianjuAuth() {
    }

    public int getTabSignPosition() {
        return 0;
    }

    public void initDianjuContentView() {
    }

    /**
     * Called by the activity after the form activity returns the expected request and result
     * codes.
     */
    public void reloadXformDianju() {
    }
}
