/*
 * Shows four single-character boxes for a numeric code and a bottom popup keypad that fills them
 * in order. Tapping any box calls showKeyboard, which builds the popup on first use and reuses it
 * after that. Digit and delete keys move the shared cursor boxIndex forward or back through
 * boxViews. When the fourth box receives a character, the watcher set by setOnFinishInput joins
 * all four boxes into password, closes the popup and notifies the callback. setOnFinishInput must
 * run before the keyboard is shown, because the popup's show and dismiss paths call syncCallback.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

import java.util.HashMap;

import qualalin.SyncCallback;

public class PassView extends LinearLayout implements View.OnClickListener {
    public Context context ;
    //按键布局
    public View keyboardView ;
    //按键点击弹出窗口
    public PopupWindow keyboardPopup ;
    //正在输入格子
    public int boxIndex = -1 ;
    //密码
    public String password ;
    //验证码输入项  共4个
    public TextView boxViews[] ;
    //删除按钮
    public ImageView deleteKey ;
    //0-9数字键
    public TextView[] numberKeys;
    //整个布局
    public View codeRoot ;
    //动画效果
    public TranslateAnimation slideAnimation;
    //验证码输入框
    public LinearLayout container;
    //密码输入回调
    public SyncCallback syncCallback ;

    /**
     * Maps each keypad button's runtime resource id to its label, "0" to "9" or "del", so one
     * shared listener can tell which key was pressed.
     */
    public final HashMap<Integer,String> keyMap = new HashMap<Integer, String>();

    public PassView(Context context) {
        super(context);
        initCodeView(context) ;
    }

    public PassView(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initCodeView(context) ;
    }

    public PassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initCodeView(context) ;
    }

    //获取验证码字符串
    public String getStrPassword() {
        return password;
    }

    @Override
    public void onClick(View v) {
        // Every box uses this listener, so tapping any box opens the keypad wherever the cursor
        // currently is.
        showKeyboard() ;
    }

    /**
     * 弹出数字键盘
     */
    public void showKeyboard(){
        // The popup, its keys and the animation are built only once; later calls skip straight to
        // showing it again.
        if(keyboardPopup == null) {
            //键盘布局
            int keyboardLayoutId= GetResUtils.getLayoutId(context,"edf_verificationcode_input_keyboard");
            keyboardView= LayoutInflater.from(context).inflate(keyboardLayoutId,null);
            //弹出窗口
            keyboardPopup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal reports onFinish, whether it comes from outside touches,
                    // from completing the code, or from the re-show below.
                    syncCallback.onFinish();
                }
            });
            // A background is set so that, together with setOutsideTouchable, touches outside the
            // window can dismiss it.
            keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
            //可获得焦点
            keyboardPopup.setFocusable(true);
            //点击其他地方能消失
            keyboardPopup.setOutsideTouchable(true);

            //初始化和0-9以及delete的keyID数字标签交互
            initKeyMap();
            //数字键
            numberKeys = new TextView[10];
            // The key views are found through findKeyId, so the keyMap must be filled first.
            numberKeys[0] = keyboardView.findViewById(findKeyId("0"));
            numberKeys[1] = keyboardView.findViewById(findKeyId("1"));
            numberKeys[2] = keyboardView.findViewById(findKeyId("2"));
            numberKeys[3] = keyboardView.findViewById(findKeyId("3"));
            numberKeys[4] = keyboardView.findViewById(findKeyId("4"));
            numberKeys[5] = keyboardView.findViewById(findKeyId("5"));
            numberKeys[6] = keyboardView.findViewById(findKeyId("6"));
            numberKeys[7] = keyboardView.findViewById(findKeyId("7"));
            numberKeys[8] = keyboardView.findViewById(findKeyId("8"));
            numberKeys[9] = keyboardView.findViewById(findKeyId("9"));
            deleteKey = keyboardView.findViewById(findKeyId("del"));

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String key = keyMap.get(view.getId());
                    if(key.equals("del")){
                        //删除
                        if(boxIndex-1 >= -1){
                            boxViews[boxIndex--].setText("");
                        }
                    }else{
                        //数字
                        inputDigit(key);
                    }

                }
            };

            for(int i = 0 ; i <=9 ;i++){
                numberKeys[i].setOnClickListener(listener) ;
            }
            deleteKey.setOnClickListener(listener);

            //从底部滑入弹出动画
            slideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
            );
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(200);
        }
        // A visible popup is dismissed before showing it again, which also fires onFinish before
        // the onShow call below.
        if (keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
        // The popup is anchored to this view's inflated layout and placed at the bottom, centered
        // across the screen.
        keyboardPopup.showAtLocation(codeRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        // Together with the animation settings above, this slides the keypad up from one
        // parent-height below its final place, speeding up over 200 ms.
        keyboardView.startAnimation(slideAnimation);
        syncCallback.onShow();
    }

    /**
     * 根据标签获取相应数字键的id
     */
    public int findKeyId(String key){
        // The scan has to check every entry because the map is keyed by id, not by label. If no
        // entry matches, it returns 0.
        int keyId = 0 ;
        for(Integer id : keyMap.keySet()){
            if(keyMap.get(id).equals(key)){
                keyId = id ;
            }
        }
        return keyId ;
    }

    /**
     * 初始化
     */
    public final void initKeyMap(){
        // Resource ids are looked up by name at runtime, so each named id must exist in the app's
        // resources.
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_zero"),"0");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_one"),"1");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_two"),"2");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_three"),"3");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_four"),"4");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_five"),"5");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_sex"),"6");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_seven"),"7");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_eight"),"8");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_nine"),"9");
        keyMap.put(GetResUtils.getId(context,"pay_keyboard_del"),"del");

    }

    /**
     * 添加监听 如果第四个框也输入了内容则添加完成回调事件
     */
    public void setOnFinishInput(final SyncCallback callback) {
        this.syncCallback = callback ;
        // Only the fourth box is watched, because it is the last one inputDigit fills.
        boxViews[3].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length 1 means the box just received a digit; clear() sets it to "", so clearing
                // does not trigger completion.
                if (editable.toString().length() == 1) {
                    password = "" ;
                    for(int j = 0; j <=3 ; j++){
                        // Boxes are joined in order, so digits 1, 2, 3, 4 give password "1234".
                        password = password + boxViews[j].getText().toString().trim() ;
                    }
                    // Dismissing the popup first means onFinish from the dismiss listener runs
                    // before onBegin.
                    keyboardPopup.dismiss();
                    callback.onBegin();
                }
            }
        });
    }

    /**
     * 按键输入数字
     */
    public void inputDigit(String number){
        // Input is accepted only while boxIndex is -1 to 2. The pre-increment writes to boxes 0 to
        // 3, so starting from -1 the digit goes into box 0 and boxIndex becomes 0; once box 3 is
        // filled, further digits are ignored.
        if(boxIndex >= -1 && boxIndex < 3){
            boxViews[++boxIndex].setText(number);
        }
    }

    /**
     * 初始化
     */
    public final void initCodeView(Context context){
        this.context = context ;
        // The code layout is looked up by name and inflated, then added as this view's only child.
        codeRoot = View.inflate(context, GetResUtils.getLayoutId(context,"edf_verificationcode_item_code"),null);
        boxViews = new TextView[4] ;
        boxViews[0] = codeRoot.findViewById(GetResUtils.getId(context,"text_box1"));
        boxViews[1] = codeRoot.findViewById(GetResUtils.getId(context,"text_box2"));
        boxViews[2] = codeRoot.findViewById(GetResUtils.getId(context,"text_box3"));
        boxViews[3] = codeRoot.findViewById(GetResUtils.getId(context,"text_box4"));
        for(int i = 0 ; i <= 3 ; i++) {
            boxViews[i].setOnClickListener(this);
        }
        addView(codeRoot);
    }
    //清空所有框内容
    public void clear() {
        for(TextView tv : boxViews){
            tv.setText("");
            // This reset runs on every pass, so boxIndex ends at -1 and the next digit goes into
            // the first box.
            boxIndex = -1 ;
        }
    }
}
