/*
 * Shows one tab of the user's trade list, filtered by the status given to setStatus. The user can
 * pull to reload it, open a trade's detail screen, or delete a trade after confirming in a dialog.
 * initData(Bundle) finds the views, builds the list and its adapter, and picks the empty-list
 * message. requestDatas sends the list request on first visibility or a pull, and responses come
 * back through onResponseSuccess or onResponseFailure, routed by request id. A delete holds its
 * trade in operateType and operateTrade until the reply arrives, and the static isDataChange flag
 * lets any instance have every initialized tab reload on resume.
 */
package com.melsalix.bo.trade.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dorridex.machine.R;
import cn.dorridex.machine.TradeDetailActivity;
import cn.norvemex.purchase.base.BaseFragment;
import cn.norvemex.purchase.base.MyApplication;
import cn.norvemex.purchase.network.AbstractRequest;
import cn.norvemex.purchase.network.JsonElementRequest;
import cn.norvemex.purchase.network.NetworkManager;
import cn.norvemex.purchase.network.PureListRequest;
import cn.norvemex.purchase.network.ReqTag;
import cn.norvemex.purchase.network.entity.DefaultMamahaoServerError;
import cn.norvemex.purchase.network.entity.MamaHaoServerError;

import com.melsalix.bo.trade.adapter.TradeAdapter;
import com.melsalix.bo.trade.constants.Constants;
import com.melsalix.bo.trade.entitys.trade.TradeInfo;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeTradeFragment extends BaseFragment implements View.OnClickListener {

    // 视图是否已初始化
    private boolean isInit = false;
    /**
     * Static, so it is shared by every instance. When set, the next onResume of an initialized
     * instance clears the flag and reloads its list and those of the other initialized tabs.
     */
    public static boolean isDataChange = false;

    /**
     * Host activity, taken in initData(Bundle) and used for the adapters, the delete dialog and
     * the detail intent.
     */
    private FragmentActivity mContext;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView lv_trade_display;

    /**
     * Trade status sent as the list filter and used to pick the empty-list message. It stays 0
     * when setStatus is never called.
     */
    private int status;

    /**
     * Kept in a field so the cancel button, routed to onClick, can dismiss the dialog that
     * createDialog showed.
     */
    private AlertDialog dialog;

    /**
     * operateType and operateTrade are written when delete is confirmed and read back when the
     * delete response arrives.
     */
    private int operateType;
    private static final int DELETE_ING = 0;// 删除进行中订单
    private static final int DELETE_HISTORY = 1;// 删除历史订单

    private TradeInfo operateTrade;// 记录operate的交易

    /**
     * Backing list of the visible list view. mBeforeTradeAdapter reads it directly, so every
     * change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<TradeInfo> mBeforeList;
    private TradeAdapter mBeforeTradeAdapter;
    private ArrayList<TradeInfo> mBehindeList;
    private TradeAdapter mBehindeTradeAdapter;
    private TextView txt_trade_ing;

    /**
     * Request ids passed to addRequestQueue and read back through tag.getReqId() to route each
     * response. They only need to differ from one another.
     */
    private final int REQUEST_DATAS1 = 1;
    private final int REQUEST_DATAS2 = 2;
    private final int REQUEST_DELETE_ORDER = 0;
    private final int REQUEST_CANCEL_ORDER = 4;

    /**
     * Sets isInit, which onResume checks before reloading. It also clears isDataChange, so a
     * change flagged before this tab existed does not cause a reload on its first resume.
     */
    private void initView() {
        isDataChange = false;
        txt_trade_ing = (TextView) getView().findViewById(R.id.txt_trade_ing);
        lv_trade_display = (ListView) getView().findViewById(
                R.id.lv_trade_display);
        final ScrollView scrollview = (ScrollView) getView().findViewById(
                R.id.scrollview);
        mPtrFrame = (PtrClassicFrameLayout) getView().findViewById(
                R.id.list_view_with_empty_view_fragment_ptr_frame);
        // Refresh is allowed only when the scroll view is at its top, so pulling down in a
        // scrolled list scrolls instead of refreshing.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        scrollview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads without the progress bar, because the pull header already shows
                // progress.
                requestDatas(true, false);
            }
        });
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes the header move slower than the finger. Refresh fires once the
        // header is pulled to 1.2 times its height, and with pull-to-refresh off it fires on
        // release rather than while still pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        // The header stays shown until a response handler calls refreshComplete.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setBackgroundColor(Color.WHITE);
        mPtrFrame.setHeaderView(View
                .inflate(context, R.layout.refresh_top_item2, null));

        isInit = true;
    }

    /**
     * This runs before mBeforeList is created, which works because the listener reads the list
     * only when a long-press happens.
     */
    private void clickListener() {
        lv_trade_display.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                TradeInfo tradeInfo = mBeforeList.get(position);
                // Trades still in Constants.TRADE_ING get no delete dialog. Returning true
                // consumes the long-press either way, so the item click does not also open the
                // detail screen.
                if (tradeInfo.getStatus() != Constants.TRADE_ING) {
                    createDialog(position, DELETE_ING);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isDataChange is static, so clearing it before the loop means all tabs reload once here
        // rather than again in each tab's own onResume. Uninitialized tabs are skipped because
        // their list and adapter do not exist yet.
        if (isDataChange && isInit) {
            isDataChange = false;
            for (Fragment tab : getFragmentManager().getFragments()) {
                if (tab instanceof HomeTradeFragment && ((HomeTradeFragment) tab).isInit) {
                    ((HomeTradeFragment) tab).requestDatas(true, false);
                }
            }
        }
    }

    /**
     * Both the request filter and initData() read status, so set it before the fragment
     * initializes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    private void initData() {
        // For example, status 2 shows the in-progress message. Any status other than 1, 2, 5, 7 or
        // 10, including 0, shows the generic no-records message.
        switch (status) {
            case 1:
                txt_trade_ing.setText("暂时没有待接单的交易");
                break;
            case 2:
                txt_trade_ing.setText("暂时没有交易中的交易");
                break;
            case 5:
                txt_trade_ing.setText("暂时没有仲裁中的交易");
                break;
            case 7:
                txt_trade_ing.setText("暂时没有申请结束中的交易");
                break;
            case 10:
                txt_trade_ing.setText("暂时没有已结束的交易");
                break;
            default:
                txt_trade_ing.setText("暂时没有交易记录");
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first load shows the progress bar; later pulls do not.
        requestDatas(true, true);
    }

    private void requestDatas(boolean isRefresh, boolean isShowpro) {
        if (isRefresh) {
            // Results are appended in onResponseSuccess, so a refresh must empty the list first,
            // and its rows with it.
            mBeforeList.clear();
            mBeforeTradeAdapter.notifyDataSetChanged();
        }
        if (isShowpro) {
            baseActivity.showProgressBar(this);
        }
        PureListRequest<TradeInfo, MamaHaoServerError> req = new PureListRequest<TradeInfo, MamaHaoServerError>(
                context, "", this, TradeInfo.class);
        req.setParam("apiCode", "_trade_list");
        req.setParam("uid", MyApplication.getInstance().getUid());
        // A status of 0 or below sends no status parameter, so the request is not filtered by
        // status.
        if (status > 0) {
            req.setParam("status", status + "");
        }
        // The token is computed over the parameters set so far. Every other parameter must
        // therefore be added before this call, with token added last.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        ReqTag.Builder builder = new ReqTag.Builder().handleSimpleRes(true);
        baseActivity.addRequestQueue(req, REQUEST_DATAS1, builder);
    }

    /**
     * Uses the same signing order as requestDatas, and its reply is routed as
     * REQUEST_DELETE_ORDER.
     */
    private void requestDeleteOrder(String id) {
        baseActivity.showProgressBar(this);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
                context, "", this);
        req.setParam("apiCode", "_delete_trade");
        req.setParam("order_id", id);
        req.setParam("uid", MyApplication.getInstance().getUid());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        ReqTag.Builder builder = new ReqTag.Builder().handleSimpleRes(true);
        baseActivity.addRequestQueue(req, REQUEST_DELETE_ORDER, builder);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Runs for every response, deletes included, so the pull header closes whichever request
        // finished.
        mPtrFrame.refreshComplete();
        switch (tag.getReqId()) {
            case REQUEST_DATAS2:
                List<TradeInfo> newDatas2 = (List<TradeInfo>) data;
                if (newDatas2 != null && newDatas2.size() > 0) {
                    mBehindeList.addAll(newDatas2);
                }
                break;
            case REQUEST_DATAS1:
                // Example: a refresh returning three trades leaves mBeforeList with exactly three,
                // since requestDatas emptied it first, and shows the list in place of the message.
                // A null or empty result shows the message instead.
                List<TradeInfo> newDatas = (List<TradeInfo>) data;
                if (newDatas != null && newDatas.size() > 0) {
                    mBeforeList.addAll(newDatas);
                    txt_trade_ing.setVisibility(View.GONE);
                    lv_trade_display.setVisibility(View.VISIBLE);
                    mBeforeTradeAdapter.notifyDataSetChanged();
                    // Set again on each non-empty load. It reads mBeforeList at click time, so
                    // each position matches the row shown.
                    lv_trade_display.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            TradeInfo tradeInfo = mBeforeList.get(position);
                            int status = tradeInfo.getStatus();
                            Intent intent = new Intent(mContext,
                                    TradeDetailActivity.class);
                            // The detail screen receives the trade's status, order id and type
                            // under the keys status, id and type.
                            intent.putExtra("status", status);
                            intent.putExtra("id", tradeInfo.getOrderId());
                            intent.putExtra("type", tradeInfo.getType());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    txt_trade_ing.setVisibility(View.VISIBLE);
                    lv_trade_display.setVisibility(View.GONE);
                    mBeforeTradeAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_DELETE_ORDER:
                // Removes the trade captured when delete was confirmed, so nothing goes from a list
                // reloaded meanwhile.
                if (operateType == DELETE_ING) {
                    mBeforeList.remove(operateTrade);
                    mBeforeTradeAdapter.notifyDataSetChanged();
                    // Deleting the last trade swaps the list for the empty message, as an empty
                    // load does.
                    if (mBeforeList.size() <= 0) {
                        txt_trade_ing.setVisibility(View.VISIBLE);
                        lv_trade_display.setVisibility(View.GONE);
                    }
                } else if (operateType == DELETE_HISTORY) {
                    mBehindeList.remove(operateTrade);
                    mBehindeTradeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        mPtrFrame.refreshComplete();
        switch (tag.getReqId()) {
            case REQUEST_DATAS1:
                // The list was emptied for the reload: the rows go too.
                mBeforeTradeAdapter.notifyDataSetChanged();
                break;
            // A failed delete leaves the trade in the list. operateTrade keeps its value until the
            // next confirmed delete overwrites it.
            case REQUEST_DELETE_ORDER:
                break;
        }
    }

    /**
     * position indexes the list chosen by type. show() returns the dialog, which is stored for the
     * cancel path.
     */
    private void createDialog(final int position, final int type) {
        View view = mContext.getLayoutInflater().inflate(
                R.layout.view_dialog_order_item_delete_layout, null);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        dialog = builder.show();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and trade are saved before the request because onResponseSuccess needs them
                // to know which list and which item to remove.
                operateType = type;
                if (type == DELETE_ING) {
                    operateTrade = mBeforeList.get(position);
                    requestDeleteOrder(operateTrade.getOrderId());
                } else if (type == DELETE_HISTORY) {
                    operateTrade = mBehindeList.get(position);
                    requestDeleteOrder(operateTrade.getOrderId());

                }
                // The dialog closes at once; removal waits for the server's success reply.
                dialog.dismiss();
            }
        });
        // Cancel goes to this fragment's onClick, which dismisses through the dialog field.
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is returned without being added to container here.
        View view = inflater.inflate(R.layout.fragment_home_trade, container,
                false);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters here. The views must exist before the adapter is set on lv_trade_display,
        // and initData() reads txt_trade_ing, which initView() looks up.
        mContext = getActivity();
        initView();
        clickListener();
        mBeforeList = new ArrayList<TradeInfo>();
        mBehindeList = new ArrayList<TradeInfo>();
        mBeforeTradeAdapter = new TradeAdapter(mContext, mBeforeList);
        lv_trade_display.setAdapter(mBeforeTradeAdapter);
        mBehindeTradeAdapter = new TradeAdapter(mContext, mBehindeList);
        initData();
    }

    /**
     * Nothing is handled here; the dialog's cancel button goes through onClick instead.
     */
    @Override
    protected void processClick(View v) {

    }
}
