/*
 * Holds the server addresses used by the app: two absolute bases and many endpoint paths, grouped
 * under headings by feature (login, market quotes, knowledge, messages, breeding batches, cart,
 * orders, stock, points, settings, profile and payment). Every field is public static and not
 * final, so any code can reassign one, and every later read sees the new value. The endpoint paths
 * carry no host; ImageManager reads IMAGE_URL on each image request and puts it in front of
 * relative image names. Callers refer to these fields by name, so renaming a field breaks them,
 * while changing a value only redirects the request.
 */
package com.evtemex.kh.http;

public class URLs {
	public static  String IMAGE_URL = "http://images.example/upload/";
	/**
	 * Ends with '/', and nearly every path below starts without one, so the two can be joined
	 * directly.
	 */
	public static  String SERVER_URL = "http://api.example/";
	/**
	 * Each path ends in ".action". Its first segment (basefileapp, appUser, appBreed,
	 * appKnowledge, appSell, repository, appScore or appSysReport) is shared within a group, and a
	 * few paths have no segment at all.
	 */
	public static  String getProductListByDistributorId = "basefileapp/getProductListByDistributorId.action";
	public static  String getProductDetailById = "basefileapp/getProductDetailById.action";
	/**
	 * Login, VALIDATECODE, ServiceStationName and Regist are the only fields here under the
	 * appUser prefix. The two service-station change paths near the end also use it.
	 */
	public static  String Login = "appUser/AppCustomerLogin.action";
	
	public static  String VALIDATECODE = "appUser/AppGetValidateCode.action";
	public static  String REGIST_AGREEMENT = "basefileapp/getRegistrationAgreement.action";
	public static  String SERVICE_TERMS = "basefileapp/getTermsOfService.action";
	/**
	 * The path names a phone-based password update. It is a separate endpoint from
	 * updatePasswordByUserId in the profile group, which is keyed by user id.
	 */
	public static  String FORGET_PASSWORD = "basefileapp/updatePasswordByPhone.action";
	//行情
	public static  String MARKET_CLASSIFY = "basefileapp/getBreedTypeList.action";
	public static  String MARKET_DETAIL = "basefileapp/getMarketQuotationById.action";
	//常识
	public static  String BREED_KNOWLEDGE = "basefileapp/getBreedTypeList.action";
	/**
	 * Sits under the knowledge heading but uses the appBreed prefix, like the breeding-batch group
	 * further down.
	 */
	public static  String breedBatchListQuery = "appBreed/breedBatchListQuery.action";
	public static  String MARKET_LIST = "basefileapp/getMarketQuotationList.action";
	public static  String COMMON_SENSE_DETAIL = "appKnowledge/knowledgeDetailQuery.action";
	public static  String QUIZ = "basefileapp/iQuestion.action";
	/**
	 * Points at knowledgeListQuery, the list counterpart of the knowledgeDetailQuery path in
	 * COMMON_SENSE_DETAIL, although the field name suggests breed management.
	 */
	public static  String BREED_MANAGE = "appKnowledge/knowledgeListQuery.action";
	//消息
	public static  String MESSAGE_LIST = "basefileapp/messageList.action";//查询消息列表
	public static  String NOTREAD_MESSAGE = "basefileapp/weiduxinxi.action";//查询是否有未读消息
	public static  String MARK_READ = "basefileapp/markRead.action";//标记消息为已读
	public static  String DELETE_SELECTED_MESSAGE = "basefileapp/deleteCheckedMessages.action";//删除选中消息
	public static  String MESSAGE_DETAIL = "basefileapp/messageDetail.action";// 消息详情
	
	public static  String ServiceStationName = "appUser/AppGetServiceStationNameByPhone.action"; //查询服务站名称
	public static  String Regist = "appUser/AppCustomerRegist.action"; //注冊
	//养殖批次
	public static  String breedBatchDetailQuery = "appBreed/breedBatchDetailQuery.action";// 养殖批次详情
	public static  String breedBatchSave = "appBreed/breedBatchSave.action";
	/**
	 * Holds the same string as MARKET_CLASSIFY and BREED_KNOWLEDGE. All three names reach one
	 * endpoint, so editing one of them leaves the other two on the old path.
	 */
	public static  String getBreedTypeList = "basefileapp/getBreedTypeList.action";// 获取养殖种类
	public static  String breedBatchPaySave = "appBreed/breedBatchPaySave.action";//支付保存
	
	//收入
	public static  String breedBatchIncomeSave = "appBreed/breedBatchIncomeSave.action";//收入和存栏存死的保存
	
	
	public static  String breedBatchAccountListQuery = "appBreed/breedBatchAccountListQuery.action";//收入支出列表
	public static  String breedBatchAccountDetailQuery = "appBreed/breedBatchAccountDetailQuery.action";//收入支出详情
	//商品
	public static  String getProductListByCompanyIdAndProductClassId = "basefileapp/getProductListByCompanyIdAndProductClassId.action";

	//获取累计盈利
	public static  String breedBatchTotalProfitQuery = "appBreed/breedBatchTotalProfitQuery.action";
	
	
	
	//购物车
	public static  String saveShopCarProduct =  "appSell/saveShopCarProduct.action";
	/**
	 * The cart paths all follow the appSell/...ShopCar... pattern, including countShopCarNum and
	 * updateShopCarProduct further down. Keep that in mind when searching for cart calls.
	 */
	public static  String findShopCarProduct =  "appSell/findShopCarProduct.action";
	public static  String deleteShopCarProduct =  "appSell/deleteShopCarProduct.action";
	
	//订单
	public static  String AppGetCustomerOrderList =  "appSell/AppGetCustomerOrderList.action";
	public static  String AppGetCustomerOrderInfo = "appSell/AppGetCustomerOrderInfo.action";
	public static  String AppRemoveCustomerOrder = "appSell/AppRemoveCustomerOrder.action";
	public static  String AppGetReturnList = "appSell/AppGetReturnList.action";
	public static  String AppGetReturnListInfo = "appSell/AppGetReturnListInfo.action";
	//服务站现存量---------------------------------------------------------------
	public static  String findRepositoryProductById = "repository/findRepositoryProductById.action";
	/**
	 * Differs from findRepositoryProductMsgById only by "Now". The two are distinct endpoints and
	 * easy to swap by mistake.
	 */
	public static  String findNowRepositoryProductMsgById = "repository/findNowRepositoryProductMsgById.action";
	public static  String saveRepositoryProductStock = "repository/saveRepositoryProductStock.action";
	/**
	 * Sits in the stock group but uses the basefileapp prefix rather than repository.
	 */
	public static  String findProductByCompanyId = "basefileapp/findProductByCompanyId.action";
	public static  String saveRepositoryProduct = "repository/saveRepositoryProduct.action";
	public static  String findRepositoryProductMsgById = "repository/findRepositoryProductMsgById.action";
	
	//积分中心
	public static  String checkTodayAlreadySign = "appScore/checkTodayAlreadySign.action";
	public static  String signForToday = "appScore/signForToday.action";
	//设置------------------------------------------------
	public static  String getAboutUsForGroup = "basefileapp/getAboutUsForGroup.action";//集团简介
	public static  String getAboutUsForCompanyId = "basefileapp/getAboutUsForCompanyId.action";//服务站简介
	public static  String questionFeedBack = "basefileapp/questionFeedBack.action";//问题反馈
	//我的------------------------------------------------
	public static  String getPersonalInformationByUserId = "basefileapp/getPersonalInformationByUserId.action";
	public static  String getReceivingAddressListByUserId = "basefileapp/getReceivingAddressListByUserId.action";//获取地址
	public static  String setReceivingAddressIsDefaultById = "basefileapp/setReceivingAddressIsDefaultById.action";
	public static  String deleteReceivingAddressById = "basefileapp/deleteReceivingAddressById.action";
	public static  String addReceivingAddress = "basefileapp/addReceivingAddress.action";
	public static  String updateReceivingAddressById = "basefileapp/updateReceivingAddressById.action";
	public static  String updatePasswordByUserId = "basefileapp/updatePasswordByUserId.action";
	public static  String updatePhoneByUserId = "basefileapp/updatePhoneByUserId.action";
	//首页地址
	public static  String findFirstPagePoster = "/basefileapp/findFirstPagePoster.action";
	
	//提交订单
	public static  String AddAppCustomerOrder = "appSell/AddAppCustomerOrder.action";
	
	//我的积分
	
	public static  String queryScoreAndSetting = "queryScoreAndSetting.action";
	
	/**
	 * Like queryScoreAndSetting and the other bare names (myLuckRecord, scoreMarketBanner,
	 * luckRecord, checkAppVersion and so on), this path has no folder segment. It therefore
	 * resolves directly under whatever base it is joined to.
	 */
	public static  String queryMyExchange = "queryMyExchange.action";
	//申请退货
	public static  String AppAddReturnList = "appSell/AppAddReturnList.action";
	
	//我的订单
	public static  String AppAboutCustomerOrder = "appSell/AppAboutCustomerOrder.action";
	//我的抽奖
	public static  String myLuckRecord = "myLuckRecord.action";
	
	
	
	//确认订单编辑完收货地址
	public static  String AppUpdateCustomerOrderInfo = "appSell/AppUpdateCustomerOrderInfo.action";
	//删除退货单
	public static  String  AppRemoveReturnList = "appSell/AppRemoveReturnList.action";
	//轮播图
	public static  String scoreMarketBanner = "scoreMarketBanner.action";
	//中奖记录
	public static  String luckProductList = "luckProductList.action";
	
	//日常兑换
	public static  String scoreMarketDaily = "scoreMarketDaily.action";
	//种养商品
	public static  String scoreMarketBreed = "scoreMarketBreed.action";
	//兑换
	public static  String exchangeProduct = "exchangeProduct.action";
	//抽奖
	public static  String luckRecord = "luckRecord.action";
	//抽奖结果
	public static  String luckResult = "luckResult.action";
	
	//更换服务站
	public static  String AppChangeServiceStation = "appUser/AppChangeServiceStation.action";
	//审核回来之后点击确认才算加入新服务站
	public static  String AppChangeServiceStationConfirm = "appUser/AppChangeServiceStationConfirm.action";
	
	//线下支付点提交点支付
	public static  String woyaofukuan = "appSell/woyaofukuan.action";
	//编辑完支付
	public static  String  payEdit = "appSell/payEdit.action";
	//我的钱包->提交订单->支付->绑定手机号
	public static  String customerPayOrder = "appSell/customerPayOrder.action";
	
	public static  String AppCustomerCurrentAcc = "appSell/AppCustomerCurrentAcc.action";
	//只更改状态的退货单
	public static  String AppUpdateReturnListInfo = "appSell/AppUpdateReturnListInfo.action";
	
	//购物车角标
	public static  String countShopCarNum = "appSell/countShopCarNum.action";
	
	//选择客服
	public static  String findMainSalesman = "basefileapp/findMainSalesman.action";
	
	//版本更新
	public static  String checkAppVersion = "checkAppVersion.action";
	
	//使用频率
	public static  String saveUseEfficiency = "appSysReport/saveUseEfficiency.action";
	
	//修改购物车
	public static  String updateShopCarProduct = "appSell/updateShopCarProduct.action";
}
