/*
 * Describes one row of an order's status view: who, when, the message, the prices and a row of
 * action buttons. The state field holds one of the TYPE_ codes, and each button pairs a
 * BUTTON_INTENT_ action with a BUTTON_TYPE_ colour. Callers first size the button array with
 * getBtnList, then fill its slots with putBtn or the single-field setters, which create a slot's
 * OrderStateBtnBean on its first write.
 */
package com.sellavel.workscoming.bean.order;

import com.sellavel.workscoming.bean.ItemBaseBean;

public class OrderStateBean extends ItemBaseBean {

    /**
     * Button intents use 99 to 109 and button colour types use 110 to 114, so a value of one kind
     * never matches a constant of the other.
     */
    public static final int BUTTON_INTENT_NULL = 99;
    public static final int BUTTON_INTENT_URL = 100;
    public static final int BUTTON_INTENT_APPLY = 101;
    public static final int BUTTON_INTENT_EVALUATION = 102;
    public static final int BUTTON_INTENT_MESSAGE = 103;
    public static final int BUTTON_INTENT_CHECK = 104;
    public static final int BUTTON_INTENT_COMPLETE = 105;
    public static final int BUTTON_INTENT_UNDO = 106;
    public static final int BUTTON_INTENT_INPLACE = 107;
    public static final int BUTTON_INTENT_IDENTIFY = 108;
    public static final int BUTTON_INTENT_COMPLAINTS = 109;
    public static final int BUTTON_TYPE_RED = 110;
    public static final int BUTTON_TYPE_YELLOW = 111;
    public static final int BUTTON_TYPE_WHITE = 112;
    public static final int BUTTON_TYPE_BLUE = 113;
    public static final int BUTTON_TYPE_TRANSPARENT = 114;

    /**
     * 待办顶部状态（红色）
     */
    public static final int TYPE_WAIT_TOP = 651;
    /**
     * 待办底部状态（红色）
     */
    public static final int TYPE_WAIT_BOTTOM = 655;
    /**
     * 待办请求状态（黄色）
     */
    public static final int TYPE_WAIT_REQUEST = 656;
    /**
     * 订单正在进行顶部状态（自己申请的）（白色）
     */
    public static final int TYPE_DOING_TOP = 650;
    /**
     * 订单正在进行顶部状态（自己的）（白色）
     */
    public static final int TYPE_DOING_MINE = 653;
    /**
     * 订单正在进行顶部状态（对方的）（蓝色）
     */
    public static final int TYPE_DOING_OPPOSITE = 652;
    /**
     * 订单正在进行底部状态（白色）
     */
    public static final int TYPE_DOING_BOTTOM = 654;

    public int typeColor = 0xff888888;
    public String img = ""; // 头像路径
    public String phone = ""; // 电话
    public String time = ""; // 时间
    public String msg = ""; // 通知内容
    public String title = ""; // 标题
    public String price = ""; // 价格
    public String differencePrice = ""; // 差价
    /**
     * Defaults to TYPE_DOING_TOP (650) when a row is created without a state.
     */
    public int state = TYPE_DOING_TOP;
    public String requestID = ""; // 请求ID,状态为656时有效
    public OrderStateBtnBean[] btnBeens;
    public Double poundageInvoiceDouble = 0d;
    public Double poundageServiceDouble = 0d;
    public Double moneyDouble = 0d;

    /**
     * Passes itemType up to ItemBaseBean; the button array stays null until getBtnList runs.
     */
    public OrderStateBean(int itemType) {
        super(itemType);
    }

    /**
     * For the older order screens, which fill title, time and msg from the server's JSON with Gson.
     */
    public OrderStateBean() {
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Reuses the existing array only when its length already equals size; any other size, or no
     * array yet, replaces it with an all-null array and drops earlier buttons. Example: calling
     * getBtnList(2) twice keeps the same two slots, but a later getBtnList(3) starts over with
     * three empty slots.
     */
    public OrderStateBtnBean[] getBtnList(int size) {
        if (btnBeens == null || btnBeens.length != size) {
            btnBeens = new OrderStateBtnBean[size];
        }
        return btnBeens;
    }

    /**
     * Writes all five button fields into slot index. getBtnList must have run first with a size
     * above index, or the array access throws on the null array or the out-of-range index.
     */
    public void putBtn(int index, String name, int intent, String url,
                       String otherId, int btnType) {
        putBtnName(index, name);
        putBtnIntent(index, intent);
        putBtnUrl(index, url);
        putBtnOtherId(index, otherId);
        putBtnType(index, btnType);
    }

    /**
     * Each single-field setter creates the slot on first use, so calling them in any order on one
     * index builds up a single button rather than replacing it.
     */
    public void putBtnName(int index, String name) {
        if (btnBeens[index] == null)
            btnBeens[index] = new OrderStateBtnBean();
        OrderStateBtnBean btCur = btnBeens[index];
        btCur.name = name;
    }

    public void putBtnIntent(int index, int intent) {
        if (btnBeens[index] == null)
            btnBeens[index] = new OrderStateBtnBean();
        OrderStateBtnBean btCur = btnBeens[index];
        btCur.intent = intent;
    }

    public void putBtnUrl(int index, String url) {
        if (btnBeens[index] == null)
            btnBeens[index] = new OrderStateBtnBean();
        OrderStateBtnBean btCur = btnBeens[index];
        btCur.url = url;
    }

    public void putBtnOtherId(int index, String otherId) {
        if (btnBeens[index] == null)
            btnBeens[index] = new OrderStateBtnBean();
        OrderStateBtnBean btCur = btnBeens[index];
        btCur.otherId = otherId;
    }

    public void putBtnType(int index, int btnType) {
        if (btnBeens[index] == null)
            btnBeens[index] = new OrderStateBtnBean();
        OrderStateBtnBean btCur = btnBeens[index];
        btCur.btnType = btnType;
    }

    /**
     * A fresh button has no name, does nothing (BUTTON_INTENT_NULL) and uses BUTTON_TYPE_BLUE
     * until a putBtn setter overwrites its fields.
     */
    public static class OrderStateBtnBean {
        /**
         * 按钮显示的名称
         */
        public String name = "";
        /**
         * 按钮触发的事件
         */
        public int intent = BUTTON_INTENT_NULL;
        /**
         * 如果事件为网址，这为目标网址
         */
        public String url = "";
        /**
         * 其他跟按钮关联的id
         */
        public String otherId = "";
        /**
         * 按钮类型颜色
         */
        public int btnType = BUTTON_TYPE_BLUE;
    }

}
