/*
 * Shows the detail of one wallet bill, chosen by the "billType" and "foreignId" intent extras.
 * initData reads the extras, sets a provisional title and calls loadBill, and onResume calls
 * loadBill again. Each response is parsed into the bean for its bill type. Non-refund bills fill
 * the amount and status header through showStatus; refunds fill a separate progress header through
 * renderRefund. Both paths put label and value rows into itemRecycler through showItems. For a
 * payment, the parsed bean is kept in payBill so the refund button can pass its order id and
 * amount to WalletSubscribeRefundActivity.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.CustomerServiceUtils;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.adapter.BillItemAdapter;
import com.pelvevo.wallatmoudle.adapter.RefundProcessAdapter;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.pelvevo.wallatmoudle.bean.BillInvestBean;
import com.pelvevo.wallatmoudle.bean.BillItemBean;
import com.pelvevo.wallatmoudle.bean.BillPayBean;
import com.pelvevo.wallatmoudle.bean.BillRefundBean;
import com.pelvevo.wallatmoudle.bean.BillRefundItemBean;
import com.pelvevo.wallatmoudle.bean.BillRefundProcessBean;
import com.pelvevo.wallatmoudle.bean.BillWithdrawBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WalletBillDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One of "pay", "withdraw", "refund" or "invest". It picks both the request and the bean type,
	 * and any other value makes renderBill show nothing.
	 */
	private String billType;
	private String foreignId;
	private TextView amountText;
	private TextView statusText;
	private ImageView statusImg;
	private RecyclerView itemRecycler;
	private LinearLayoutManager layoutManager;
	private RecyclerView refundRecycler;
	private View infoHeadView;
	private View refundHeadView;
	private ImageView refundStatusImg;
	private TextView refundTitleText;
	private TextView refundTipText;
	private TextView refundButton;
	/**
	 * Set only by the "pay" branch of renderBill; it is the source of the extras the refund button
	 * sends.
	 */
	private BillPayBean payBill;

	/**
	 * isSuccess follows a three-way code: 1 is failure, 0 is success, and any other value is in
	 * progress. For example, ("-12", 0, "消费") shows "消费成功" with the success image. It always
	 * switches to the info header and hides the refund header.
	 */
	void showStatus(String amount, int isSuccess, String billTypeTitle) {
		amountText.setText(amount);
		if (isSuccess == 1) {
			statusText.setText(billTypeTitle + "失败");
			statusImg.setImageResource(R.mipmap.bill_lose);
		} else if (isSuccess == 0) {
			statusText.setText(billTypeTitle + "成功");
			statusImg.setImageResource(R.mipmap.wallet_transaction_ok);
		} else {
			statusText.setText(billTypeTitle + "中");
			statusImg.setImageResource(R.mipmap.duihao);
		}
		infoHeadView.setVisibility(View.VISIBLE);
		refundHeadView.setVisibility(View.GONE);
	}

	/**
	 * Maps the refund status code rs to a title, an image, a tip and a currentStep for the step
	 * rows. Step 0 means pending (01, 02, 05), 1 means refunded (03), and 2 means failed (00, 04).
	 * An unknown rs leaves the header views untouched and the step at 0.
	 */
	void renderRefund(BillRefundBean refundBean) {
		List<BillRefundItemBean> itemBeanList = new ArrayList<>();
		int currentStep = 0;
		List<BillRefundProcessBean> refundProcsses = refundBean.getRefundProcessList();
		switch (refundBean.getRs()) {
			case "00":
				// 受理失败
				refundTitleText.setText("受理失败");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_iii);
				currentStep = 2;
				break;
			case "01":
				// 受理成功
				refundTitleText.setText("受理成功");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_i);
				refundTipText.setText("银行处理中，请耐心等待~");
				currentStep = 0;
				break;
			case "02":
				// 退款中
				refundTitleText.setText("退款中");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_i);
				refundTipText.setText("银行处理中，请耐心等待~");
				currentStep = 0;
				break;
			case "03":
				// 退款成功
				refundTitleText.setText("退款成功");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_ii);
				refundTipText.setText("银行处理中，请耐心等待~");
				currentStep = 1;
				break;
			case "04":
				// 退款失败
				refundTitleText.setText("退款失败");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_iii);
				currentStep = 2;
				break;
			case "05":
				// 审批中
				refundTitleText.setText("审批中");
				refundStatusImg.setImageResource(R.mipmap.bill_refund_i);
				currentStep = 0;
				break;

		}
		// Always builds exactly three rows. A process entry is attached by index while the list
		// has one. For example, with two entries, rows 0 and 1 get entries and row 2 gets only its
		// title and step. With a null list, the rows carry titles only.
		String stepTitles[] = new String[] {"提交申请", "审核", "退款"};
		for (int i = 0; i < 3; i++) {
			if (refundProcsses != null) {
				if (refundProcsses.size() > i) {
					itemBeanList.add(new BillRefundItemBean(stepTitles[i], currentStep, refundProcsses.get(i)));
				} else {
					itemBeanList.add(new BillRefundItemBean(stepTitles[i], currentStep));
				}
			} else {
				itemBeanList.add(new BillRefundItemBean(stepTitles[i]));
			}
		}
		// For a failure, an approveMessage of "1" on the last process entry selects the
		// merchant-rejected tip; anything else, including an empty list, selects the bank-failure
		// tip. Objects.equals tolerates a null message.
		if (currentStep == 2) {
			if (refundProcsses != null && !refundProcsses.isEmpty()
					&& Objects.equals(refundProcsses.get(refundProcsses.size() - 1).getApproveMessage(), "1")) {
				refundTipText.setText("商家拒绝了您的申请，请联系客服~");
			} else {
				refundTipText.setText("银行退款失败，请联系客服~");
			}
		}
		// Tapping any step row opens customer service through onBillItemClick.
		RefundProcessAdapter adapter = new RefundProcessAdapter(itemBeanList, item -> onBillItemClick(item));
		refundRecycler.setAdapter(adapter);
		infoHeadView.setVisibility(View.GONE);
		refundHeadView.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses json according to billType, then sets the title, the header and the rows. A "failure
	 * reason" row is added only when isSuccess is 1. Only the invest branch checks the parsed bean
	 * for null.
	 */
	protected void renderBill(String json) {
		List<BillItemBean> itemBeanList = new ArrayList<>();
		switch (billType) {
			case "withdraw":
				setCommonTitle("提现详情");
				BillWithdrawBean withdrawBean = JsonUtils.fromJson(json, BillWithdrawBean.class);
				showStatus(withdrawBean.getAmount(), withdrawBean.getIsSuccess(), "提现");
				itemBeanList.add(new BillItemBean("交易类型", "提现"));
				itemBeanList.add(new BillItemBean("退回账户", withdrawBean.getChannel()));
				itemBeanList.add(new BillItemBean("订单号", withdrawBean.getCorpSerno()));
				itemBeanList.add(new BillItemBean("交易时间", withdrawBean.getCreateTime()));
				if (withdrawBean.getIsSuccess() == 1) {
					itemBeanList.add(new BillItemBean("失败原因", withdrawBean.getErrorMsg()));
				}
				showItems(itemBeanList);
				break;
			case "pay":
				setCommonTitle("消费详情");
				// Hidden first so a reload cannot leave it showing. It is shown again only for a
				// successful payment with isRefund 0. An isRefund of 1 adds a "refund succeeded"
				// row, and any other nonzero value adds "refunding".
				refundButton.setVisibility(View.GONE);
				payBill = JsonUtils.fromJson(json, BillPayBean.class);
				// Payments are shown with a "-" prefix and top-ups with "+", while withdrawals
				// pass the amount unchanged.
				showStatus("-" + payBill.getPayAmount(), payBill.getIsSuccess(), "消费");
				if (payBill.getIsRefund() != 0) {
					itemBeanList.add(new BillItemBean("退款状态", payBill.getIsRefund() == 1 ? "退款成功" : "退款中"));
				} else {
					if (payBill.getIsSuccess() == 0) {
						refundButton.setVisibility(View.VISIBLE);
					}
				}
				itemBeanList.add(new BillItemBean("交易类型", "消费"));
				itemBeanList.add(new BillItemBean("支付方式", payBill.getPayMethodName()));
				itemBeanList.add(new BillItemBean("收款方", payBill.getVendorName()));
				itemBeanList.add(new BillItemBean("商品名称", payBill.getGoodsName()));
				itemBeanList.add(new BillItemBean("订单号", payBill.getOutOrderId()));
				itemBeanList.add(new BillItemBean("交易时间", payBill.getCreateTime()));
				if (payBill.getIsSuccess() == 1) {
					itemBeanList.add(new BillItemBean("失败原因", payBill.getErrorMsg()));
				}
				showItems(itemBeanList);
				break;
			case "invest":
				setCommonTitle("充值详情");
				BillInvestBean investBean = JsonUtils.fromJson(json, BillInvestBean.class);
				if (investBean != null) {
					showStatus("+" + investBean.getAmount(), investBean.getIsSuccess(), "充值");
					itemBeanList.add(new BillItemBean("交易类型", "充值"));
					itemBeanList.add(new BillItemBean("支付方式", investBean.getChannel()));
					itemBeanList.add(new BillItemBean("订单号", investBean.getCorpSerno()));
					itemBeanList.add(new BillItemBean("交易时间", investBean.getCreateTime()));
					if (investBean.getIsSuccess() == 1) {
						itemBeanList.add(new BillItemBean("失败原因", investBean.getErrorMsg()));
					}
					showItems(itemBeanList);
				}
				break;
			case "refund":
				setCommonTitle("退款详情");
				BillRefundBean refundBean = JsonUtils.fromJson(json, BillRefundBean.class);
				itemBeanList.add(new BillItemBean("退款编号", refundBean.getRefundId()));
				itemBeanList.add(new BillItemBean("申请时间", refundBean.getCreateTime()));
				itemBeanList.add(new BillItemBean("退款方", refundBean.getVendorName()));
				itemBeanList.add(new BillItemBean("退款金额", "¥" + refundBean.getRefundAmount()));
				if (refundBean.getOrder() != null) {
					itemBeanList.add(new BillItemBean("退回账户", refundBean.getOrder().getPayMethodName()));
				}
				itemBeanList.add(new BillItemBean("退款原因", refundBean.getRefundRemarks()));
				showItems(itemBeanList);
				// The rows are shown first, then renderRefund swaps the header. showStatus is
				// never called for refunds, so the amount header stays hidden.
				renderRefund(refundBean);
				break;
		}
	}

	/**
	 * Requests the bill for the current billType and foreignId. Failure toasts the message;
	 * success rebuilds all views from the response, so repeat calls replace rather than append.
	 */
	protected void loadBill() {
		WalletApi walletApi = new WalletApi();
		walletApi.getBillDetail(billType, foreignId, new CallbackAdapter(new ResultCallback() {
			@Override
			public void onFailure(String msg) {
				ToastHelper.showToast(msg);
			}

			@Override
			public void onSuccess(String respJson) {
				renderBill(respJson);
			}
		}, true));
	}

	/**
	 * A new adapter is created on every call, replacing the previous rows; taps on these rows do
	 * nothing.
	 */
	public void showItems(List<BillItemBean> itemBeanList) {
		BillItemAdapter itemAdapter = new BillItemAdapter(itemBeanList, item -> {

		});
		itemRecycler.setAdapter(itemAdapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wallet_bill_detail;
	}

	@Override
	protected void initData() {
		super.initData();
		// Reads the extras and loads only when foreignId is present. onResume calls loadBill
		// regardless of this check.
		if (getIntent().getStringExtra("foreignId") != null) {
			billType = getIntent().getStringExtra("billType");
			foreignId = getIntent().getStringExtra("foreignId");
			// Sets the title before the request so it shows while loading; renderBill sets the
			// same title again.
			switch (billType) {
				case "pay":
					// 消费
					setCommonTitle("消费详情");
					break;
				case "withdraw":
					// 提现
					setCommonTitle("提现详情");
					break;
				case "refund":
					// 退款
					setCommonTitle("退款详情");
					break;
				case "invest":
					// 充值
					setCommonTitle("充值详情");
					break;
			}
			loadBill();
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		this.findViewById(R.id.wallet_safe_update).setOnClickListener(this);
		this.findViewById(R.id.wallet_safe_reset).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		StatusBarHelper.setDarkMode(this, false);
		initImmerTitleBar(true, R.color.white);
		setCommonTitleBarBg(R.color.transparent);
		initCommonBack();
		// The title stays empty until initData sets it from the bill type.
		setCommonTitle("");
		amountText = this.findViewById(R.id.bill_amount);
		statusText = this.findViewById(R.id.bill_item_status);
		statusImg = this.findViewById(R.id.bill_item_img);
		refundButton = this.findViewById(R.id.wallet_bill_refund_button);
		refundButton.setOnClickListener(this);
		itemRecycler = this.findViewById(R.id.item_dil_info_recycle);
		// Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
		// attached to two views; the field ends up holding the second.
		layoutManager = new LinearLayoutManager(this);
		itemRecycler.setLayoutManager(layoutManager);
		refundRecycler = this.findViewById(R.id.item_dil_refund_recycle);
		layoutManager = new LinearLayoutManager(this);
		refundRecycler.setLayoutManager(layoutManager);
		infoHeadView = this.findViewById(R.id.item_dil_head);
		refundHeadView = this.findViewById(R.id.item_dil_refund_head);
		refundStatusImg = this.findViewById(R.id.item_dil_refund_img);
		refundTitleText = this.findViewById(R.id.item_dil_refund_t);
		refundTipText = this.findViewById(R.id.item_dil_refund_t2);
	}

	// 处理item信息的点击事件
	private void onBillItemClick(BillRefundItemBean item) {
		CustomerServiceUtils.openCustomerService(mContext);

	}

	@Override
	public void onClick(View v) {
		// Passes the paid order id and amount to the refund request screen. The button is made
		// visible only in the "pay" branch, after a successful, unrefunded payment has been
		// parsed.
		if (v.getId() == R.id.wallet_bill_refund_button) {
			Intent intent = new Intent(mContext, WalletSubscribeRefundActivity.class);
			intent.putExtra("outOrderId", payBill.getOutOrderId());
			intent.putExtra("refundAmount", payBill.getPayAmount());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the refund request screen shows the bill's
		// current refund state.
		loadBill();
	}
}
