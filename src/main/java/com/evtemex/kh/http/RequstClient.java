/*
 * Builds and sends the app's server calls through one shared static AsyncHttpClient that has a
 * 30-second timeout. Each public endpoint method fills a RequestParams with its own fields, or
 * takes one the caller built, and passes it to a private get or post overload. Those overloads
 * lead into the four-argument post or get. There, token, userType and userId from AppContext are
 * added when the caller did not set them, the full address is logged, and an asynchronous POST
 * goes to URLs.SERVER_URL plus the endpoint path. Results reach the caller only through the
 * supplied AsyncHttpResponseHandler. Pending requests can be cancelled per Context.
 */
package com.evtemex.kh.http;

import android.content.Context;

import com.evtemex.kh.AppContext;
import com.evtemex.kh.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Has only static members. The one shared piece of state is the client built in the static block,
 * so every caller, from any screen, sends through the same client with the same timeout.
 */
public class RequstClient {
    /**
     * Log label. It is used by the fallback log lines, and by the four-argument get as the label
     * for its trace log.
     */
    private static final String TAG = "RequstClient";

    /**
     * Created once in the static block and never reassigned in this class. Every request and every
     * cancel goes through this single instance.
     */
    private static AsyncHttpClient mClient = null;// 实例话对象
    /**
     * 30000 milliseconds, which is 30 seconds, applied once to the shared client in the static
     * block.
     */
    private static final int TIMEOUT_MILLIS = 30000;// 请求接口超时设定
    /**
     * Flag that most endpoint methods pass to the four-argument overloads. It is false here and
     * nothing in this class assigns it again, so those calls always pass false.
     */
    private static boolean ENCRYPT = false;// 是否加密

    static {
        // The static block runs once, when the class is first loaded. That happens before any
        // static method can run, so mClient is already set when an endpoint method uses it.
        mClient = new AsyncHttpClient();
        // Applies the 30-second limit to the shared client, so it affects every request sent
        // afterwards.
        mClient.setTimeout(TIMEOUT_MILLIS);// 设置超时
    }

    /**
     * Endpoint helper for calls that send no fields of their own. It passes null params and false.
     * The core post then creates a fresh RequestParams holding only the three identity fields, and
     * it logs the call with the post label.
     */
    private static void get(String url, AsyncHttpResponseHandler mHandler) {
        post(false, url, null, mHandler);
    }

    /**
     * Routes to the core post rather than the four-argument get. The log therefore shows the post
     * label, and the flag is fixed at false whatever ENCRYPT holds.
     */
    private static void get(String url, RequestParams params, AsyncHttpResponseHandler mHandler) {
        post(false, url, params, mHandler);
    }

    /**
     * Overload without params. It forwards null so that the core post builds the parameter object.
     */
    private static void post(boolean encrypt, String urlString,
                             AsyncHttpResponseHandler mHandler) {
        post(encrypt, urlString, null, mHandler);
    }

    /**
     * Used by the endpoints that take no fields and pass ENCRYPT, such as checkAppVersion and
     * getAboutUsForGroup. It forwards to the core post, not the four-argument get, so those calls
     * are logged with the post label.
     */
    private static void get(boolean encrypt, String urlString,
                            AsyncHttpResponseHandler mHandler) {
        post(encrypt, urlString, null, mHandler);
    }

    /**
     * Core send path. It completes params, logs the address, then dispatches asynchronously. The
     * method returns at once, and the outcome arrives later on mHandler.
     */
    private static void post(boolean encrypt, String urlString, RequestParams params,
                             AsyncHttpResponseHandler mHandler) {
        // Reassigned because a null argument is replaced by a new object. When the caller passed
        // its own object, that same object is changed in place and gains the identity fields.
        params = appendParametersAndEncrypt(params, encrypt);
        // 参数中含有 token 与密码，日志只记录地址
        try {
            // Tries the trace logger first. If that call throws for any reason, the catch falls
            // back to a plain info log, so a logging problem never stops the request from being
            // sent.
            LogUtil.iTraceShortIndexByClass("发起post请求:", URLs.SERVER_URL + urlString);
        } catch (Exception e) {
            // Fallback log that uses the class tag and a post prefix with the same full address.
            LogUtil.i(TAG, "发起post请求:" + URLs.SERVER_URL + urlString);
        }

        // The address is plain concatenation with no separator added. The path in URLs must
        // therefore join directly onto SERVER_URL.
        mClient.post(URLs.SERVER_URL + urlString, params, mHandler);
    }

    /**
     * Same steps as the core post. The differences are that the trace log uses TAG as its label
     * and the fallback log uses a get prefix. Most public endpoint methods reach the server
     * through this path.
     */
    private static void get(boolean encrypt, String urlString, RequestParams params,
                            AsyncHttpResponseHandler mHandler) {
        params = appendParametersAndEncrypt(params, encrypt);
        // 参数中含有 token 与密码，日志只记录地址
        try {
            // Logs with TAG as the label. The post path instead passes a message prefix here.
            LogUtil.iTraceShortIndexByClass(TAG, URLs.SERVER_URL + urlString);
        } catch (Exception e) {
            // Fallback if the trace logger throws, so the request is still sent.
            LogUtil.i(TAG, "发起get请求:" + URLs.SERVER_URL + urlString);
        }

        // Also calls post on the client, so calls routed through this get overload reach the
        // server as POST requests too.
        mClient.post(URLs.SERVER_URL + urlString, params, mHandler);
    }

    /**
     * 编辑所有的参数并加密
     *
     * @param encrypt 是否加密
     */
    private static RequestParams appendParametersAndEncrypt(RequestParams params, boolean encrypt) {
        // A null argument becomes an empty RequestParams. Endpoints with no fields of their own,
        // such as registAgreement, still send the identity fields.
        if (params == null)
            params = new RequestParams();
        //所有接口都应该一有的参数
        if (!params.has("token")) {
            // Added only when the key is absent, so a value the caller put wins. For example,
            // forgetPassword puts its own token, so AppContext.token is skipped and the server
            // receives only the caller's value.
            params.add("token", AppContext.token);
        }
        if (!params.has("userType")) {
            // Same rule as token. getValidateCode sets userType itself, so in that call only token
            // and userId come from AppContext.
            params.add("userType", AppContext.userType);
        }
        if (!params.has("userId")) {
            // Same rule. Endpoints that take userId as an argument, such as getMessageList, keep
            // their own value and AppContext.userId is not added.
            params.add("userId", AppContext.userId);
        }

        // 返回参数
        return params;
    }

    // 取消请求
    public static void cancel(Context context) {
        // Guard on the shared client, which the static block has already created by the time any
        // method can run.
        if (mClient != null) {
            // Passing false as the second argument leaves transfers that are already running
            // uninterrupted; cancellation is requested by Context.
            mClient.cancelRequests(context, false);
        }
    }

    /**************************************************************************************************************************************
     * 接口请求---start
     **************************************************************************************************************************************/

    public static void getProductListByDistributorId(String customerId, String distributorId, String productClassId, String currentPage, AsyncHttpResponseHandler handler) {
        // Only the four arguments come from the caller. companyId is read from AppContext at call
        // time.
        RequestParams params = new RequestParams();
        params.put("customerId", customerId);
        params.put("distributorId", distributorId);
        params.put("productClassId", productClassId);
        params.put("currentPage", currentPage);
        // Taken from AppContext at the moment of the call, so it reflects whichever company is
        // stored there then.
        params.put("companyId", AppContext.companyId);
        get(ENCRYPT, URLs.getProductListByDistributorId, params, handler);
    }

    /**
     * Single-field lookup. The three identity fields are added later by the core path.
     */
    public static void getProductDetailById(String id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        get(ENCRYPT, URLs.getProductDetailById, params, handler);
    }

    /**
     * Sends the caller's object as built. Its token, userType and userId entries are filled in
     * place if they are missing, so reusing the object later keeps them.
     */
    public static void saveShopCarProduct(RequestParams params, AsyncHttpResponseHandler handler) {
        get(ENCRYPT, URLs.saveShopCarProduct, params, handler);
    }

    /**
     * Passes the caller's params through unchanged apart from the identity fields added in the
     * core path.
     */
    public static void findShopCarProduct(RequestParams params, AsyncHttpResponseHandler handler) {
        get(ENCRYPT, URLs.findShopCarProduct, params, handler);
    }

    /**
     * Same pass-through as the other shopping-cart calls that use ENCRYPT and the four-argument
     * get.
     */
    public static void deleteShopCarProduct(RequestParams params, AsyncHttpResponseHandler handler) {
        get(ENCRYPT, URLs.deleteShopCarProduct, params, handler);
    }

    /**
     * The key is the upper-case ID, unlike the lower-case id used elsewhere. Each key must match
     * the field name the server endpoint reads.
     */
    public static void getBreedDetail(String ID, AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("ID", ID);
        get(ENCRYPT, URLs.breedBatchDetailQuery, params, handler);
    }

    /**
     * 养殖管理>养殖>保存养殖批次
     * @param companyId
     * @param manageFileId
     * @param ID
     * @param BREED_TYPE_ID
     * @param BREED_START_TIME
     * @param BREED_ORIGINAL_NUM
     * @param BREED_END_MARK
     * @param DIED_NUM
     * @param BULAN_NUM
     * @param handler
     */
    public static void breedBatchSave(String companyId, String manageFileId,
                                        String ID, String BREED_TYPE_ID, String BREED_START_TIME,
                                        String BREED_ORIGINAL_NUM, String BREED_END_MARK, String DIED_NUM,
                                        String BULAN_NUM, AsyncHttpResponseHandler handler){
        // All nine values are sent as strings under upper-case keys that must match the server's
        // field names. companyId comes from the argument, not from AppContext.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("ID", ID);
        params.put("BREED_TYPE_ID", BREED_TYPE_ID);
        params.put("BREED_START_TIME", BREED_START_TIME);
        params.put("BREED_ORIGINAL_NUM", BREED_ORIGINAL_NUM);
        params.put("BREED_END_MARK", BREED_END_MARK);
        params.put("DIED_NUM", DIED_NUM);
        params.put("BULAN_NUM", BULAN_NUM);
        get(ENCRYPT, URLs.breedBatchSave, params, handler);
    }

    /**
     * 养殖管理>养殖>养殖批次列表
     * @param manageFileId
     * @param BREED_END_MARK
     * @param pageNum
     * @param orderBy
     * @param handler
     */
    public static void breedBatchListQuery(String manageFileId, String BREED_END_MARK,
                                        int orderBy, String pageNum, AsyncHttpResponseHandler handler){
        // Mixed types. pageNum is already a string, while orderBy is an int sent through the int
        // overload, so a value of 2 goes out as the text "2".
        RequestParams params = new RequestParams();
        params.put("manageFileId", manageFileId);
        params.put("BREED_END_MARK", BREED_END_MARK);
        params.put("pageNum", pageNum);
        params.put("orderBy", orderBy);
        get(ENCRYPT, URLs.breedBatchListQuery, params, handler);
    }

    /**
     *获取当前公司的养殖类型
     * @param breedTypeId
     * @param handler
     */
    public static void getBreedTypeList(String breedTypeId, AsyncHttpResponseHandler handler){
        // Single filter field. Identity fields are added in the core path.
        RequestParams params = new RequestParams();
        params.put("breedTypeId", breedTypeId);
        get(ENCRYPT, URLs.getBreedTypeList, params, handler);
    }

    /**
     * 养殖管理>支出>保存养殖支出
     * @param companyId
     * @param manageFileId
     * @param basicFileId
     * @param ID
     * @param BREED_BATCH_ID
     * @param EXPENDITURE_TIME
     * @param SEED_AMOUNT
     * @param FEED_NAME
     * @param FEED_TYPE_ID
     * @param FEED_NUM
     * @param FEED_UNIT_PRICE
     * @param FEED_AMOUNT
     * @param MEDICATION_NAME
     * @param MEDICATION_NUM
     * @param MEDICATION_UNIT
     * @param MEDICATION_AMOUNT
     * @param OTHER_AMOUNT
     * @param handler
     */
    public static void breedBatchPaySave(String companyId, String manageFileId, String basicFileId,
                                         String ID, String BREED_BATCH_ID, String EXPENDITURE_TIME,
                                         String SEED_AMOUNT, String FEED_NAME, String FEED_TYPE_ID,
                                         String FEED_NUM, String FEED_UNIT_PRICE, String FEED_AMOUNT,
                                         String MEDICATION_NAME, String MEDICATION_NUM, String MEDICATION_UNIT,
                                         String MEDICATION_AMOUNT, String OTHER_AMOUNT, AsyncHttpResponseHandler handler){
        // Seventeen caller-supplied strings. No value is checked or computed here, so amounts and
        // prices reach the server exactly as the caller formatted them.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("basicFileId", basicFileId);
        params.put("ID", ID);
        params.put("BREED_BATCH_ID", BREED_BATCH_ID);
        params.put("EXPENDITURE_TIME", EXPENDITURE_TIME);
        params.put("SEED_AMOUNT", SEED_AMOUNT);
        params.put("FEED_NAME", FEED_NAME);
        params.put("FEED_TYPE_ID", FEED_TYPE_ID);
        params.put("FEED_NUM", FEED_NUM);
        params.put("FEED_UNIT_PRICE", FEED_UNIT_PRICE);
        params.put("FEED_AMOUNT", FEED_AMOUNT);
        params.put("MEDICATION_NAME", MEDICATION_NAME);
        params.put("MEDICATION_NUM", MEDICATION_NUM);
        params.put("MEDICATION_UNIT", MEDICATION_UNIT);
        params.put("MEDICATION_AMOUNT", MEDICATION_AMOUNT);
        params.put("OTHER_AMOUNT", OTHER_AMOUNT);
        get(ENCRYPT, URLs.breedBatchPaySave, params, handler);
    }

    /**
     * 养殖管理>收入>保存养殖批次收入
     * @param companyId
     * @param manageFileId
     * @param ID
     * @param BREED_BATCH_ID
     * @param INCOME_TIME
     * @param SALES_BREED_NUM
     * @param SALES_BREED_AMOUNT
     * @param SALES_PRODUCT_NUM
     * @param SALES_PRODUCT_AMOUNT
     * @param SALES_PRODUCT_UNIT
     * @param handler
     */
    public static void breedBatchIncomeSave(String companyId, String manageFileId, String ID,
                                            String BREED_BATCH_ID, String INCOME_TIME, String SALES_BREED_NUM,
                                            String SALES_BREED_AMOUNT, String SALES_PRODUCT_NUM,
                                            String SALES_PRODUCT_AMOUNT, String SALES_PRODUCT_UNIT, AsyncHttpResponseHandler handler){
        // Ten caller-supplied strings, passed through without checks. The counts and amounts go
        // out as the caller wrote them.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("ID", ID);
        params.put("BREED_BATCH_ID", BREED_BATCH_ID);
        params.put("INCOME_TIME", INCOME_TIME);
        params.put("SALES_BREED_NUM", SALES_BREED_NUM);
        params.put("SALES_BREED_AMOUNT", SALES_BREED_AMOUNT);
        params.put("SALES_PRODUCT_NUM", SALES_PRODUCT_NUM);
        params.put("SALES_PRODUCT_AMOUNT", SALES_PRODUCT_AMOUNT);
        params.put("SALES_PRODUCT_UNIT", SALES_PRODUCT_UNIT);
        get(ENCRYPT, URLs.breedBatchIncomeSave, params, handler);
    }

    /**
     * Only the phone number and password are set here. token, userType and userId are still
     * appended from AppContext with whatever values it holds when login is sent.
     */
    public static void Login(String phoneNumber, String password,  AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        get(ENCRYPT, URLs.Login, params, handler);
    }

    /**
     * 获取验证码
     *
     * @param userType    1,2(终端)
     * @param phoneNumber  手机号
     * @param type    1登录2注册3验证手机号4忘记密码5生成红包
     * @param mHandler
     */
    public static void getValidateCode(String userType, String phoneNumber,
                                       String type, AsyncHttpResponseHandler mHandler) {
        // Any exception while building or dispatching is printed and swallowed. The method then
        // returns normally, and mHandler gets no callback for that attempt.
        try {
            RequestParams params = new RequestParams();
            // Setting userType here stops the core path from adding AppContext.userType. token and
            // userId are still appended.
            params.put("userType", userType);
            params.put("phoneNumber", phoneNumber);
            params.put("type", type);
            get(URLs.VALIDATECODE, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册协议
     * @param mHandler
     */
    public static void registAgreement(AsyncHttpResponseHandler mHandler) {
        // Sends no fields of its own, so the request carries only the three identity fields from
        // AppContext.
        try {
            get(URLs.REGIST_AGREEMENT, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务条款
     * @param mHandler
     */
    public static void serviceTerms(AsyncHttpResponseHandler mHandler) {
        // Same shape as registAgreement: identity fields only, with any thrown exception printed
        // and swallowed.
        try {
            get(URLs.SERVICE_TERMS, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 忘记密码
     *
     * @param userType
     * @param phone
     * @param code    输入的验证码，由服务器比对
     * @param mHandler
     */
    public static void forgetPassword(String userId, String token, String userType, String phone,String newPassword, String code, AsyncHttpResponseHandler mHandler) {
        // userId, token and userType are all supplied by the caller. The core path adds none of
        // the AppContext values, so this call can run without a logged-in session in AppContext.
        try {
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("token", token);
            params.put("userType", userType);
            params.put("phone", phone);
            params.put("newPassword",newPassword);
            params.put("code", code);
            get(URLs.FORGET_PASSWORD, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 市场--分类
     *
     * @param breedTypeId    养殖类型
     * @param mHandler
     */
    public static void getMarketClassify(String breedTypeId,AsyncHttpResponseHandler mHandler) {
        // One filter field, with exceptions printed and not rethrown.
        try {
            RequestParams params = new RequestParams();
            params.put("breedTypeId", breedTypeId);
            get(URLs.MARKET_CLASSIFY, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  详情
     *
     * @param id
     * @param mHandler
     */
    public static void getMarketDetail(String id,AsyncHttpResponseHandler mHandler) {
        // One id field, with the same catch-and-print handling as the other market calls.
        try {
            RequestParams params = new RequestParams();
            params.put("id", id);
            get(URLs.MARKET_DETAIL, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 市场列表
     * @param breedTypeId
     * @param currentPage
     * @param mHandler
     */
    public static void getMarketList(String breedTypeId,String currentPage, AsyncHttpResponseHandler mHandler) {
        // currentPage is a string chosen by the caller. No paging arithmetic happens here.
        try {
            RequestParams params = new RequestParams();
            params.put("breedTypeId", breedTypeId);
            params.put("currentPage", currentPage);
            get(URLs.MARKET_LIST, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 常识详情
     *
     * @param token
     * @param userType
     * @param mHandler
     */
    public static void getCommonSenseDetail(String token, String userType, String userId, String companyId, String ID, AsyncHttpResponseHandler mHandler) {
        // All three identity keys are supplied by the caller, so AppContext's values are not
        // added. ID uses the upper-case key.
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userType", userType);
            params.put("userId", userId);
            params.put("companyId", companyId);
            params.put("ID", ID);
            get(URLs.COMMON_SENSE_DETAIL, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the calls around it, there is no try block. An exception thrown while building or
     * dispatching reaches the caller.
     */
    public static void askQuestion(String token, String userId, String userType, String companyId,String questionContent,String breedType,String feedBackType,
                                   String sourceDocumentType,String questionType,String sourceDocumentNumber,String sourceDocumentId,String knowledgeType,
                                   AsyncHttpResponseHandler mHandler) {
        // Caller-supplied token, userId and userType prevent the AppContext values from being
        // appended.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("companyId", companyId);
        params.put("questionContent", questionContent);
        params.put("breedType", breedType);
        params.put("feedBackType", feedBackType);
        params.put("sourceDocumentType", sourceDocumentType);
        params.put("questionType", questionType);
        params.put("sourceDocumentNumber", sourceDocumentNumber);
        params.put("sourceDocumentId", sourceDocumentId);
        params.put("knowledgeType", knowledgeType);
        get(URLs.QUIZ, params, mHandler);
    }

    /**
     * The caller's identity values take precedence over AppContext, because the core path only
     * fills keys that are missing.
     */
    public static void getBreedKnowledge(String token, String userType, String userId, String breedTypeId, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userType", userType);
            params.put("userId", userId);
            params.put("breedTypeId", breedTypeId);

            get(URLs.BREED_KNOWLEDGE, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seven fields. pageNum is a caller string. Exceptions are printed and the handler is then not
     * called.
     */
    public static void getBreedManage(String token, String userType, String userId, String companyId, String KNOWLEDGE_TYPE, String BREED_TYPE_ID, String pageNum, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userType", userType);
            params.put("userId", userId);
            params.put("companyId", companyId);
            params.put("KNOWLEDGE_TYPE", KNOWLEDGE_TYPE);
            params.put("BREED_TYPE_ID", BREED_TYPE_ID);
            params.put("pageNum", pageNum);
            get(URLs.BREED_MANAGE, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged list request. The caller supplies the identity fields and the page.
     */
    public static void getMessageList(String token, String userId, String userType, String companyId, String pageNum, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("userType", userType);
            params.put("companyId", companyId);
            params.put("pageNum", pageNum);

            get(URLs.MESSAGE_LIST, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same identity fields as the message list, without a page.
     */
    public static void isHasNotReadMessage(String token, String userId, String userType, String companyId, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("userType", userType);
            params.put("companyId", companyId);

            get(URLs.NOTREAD_MESSAGE, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * messageIds and flags are sent as single strings exactly as the caller passes them. No
     * splitting or joining happens here.
     */
    public static void markMessage(String token, String userId, String userType, String companyId, String messageIds, String flags, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("userType", userType);
            params.put("companyId", companyId);
            params.put("flags", flags);
            params.put("messageIds",messageIds);

            get(URLs.MARK_READ, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same field set as markMessage, sent to the delete endpoint.
     */
    public static void deleteSelectedMessage(String token, String userId, String userType, String companyId, String messageIds, String flags, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("userType", userType);
            params.put("companyId", companyId);
            params.put("messageIds", messageIds);
            params.put("flags", flags);

            get(URLs.DELETE_SELECTED_MESSAGE, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Single-message variant that uses the singular keys messageId and flag.
     */
    public static void getMessageDetail(String token, String userId, String userType, String companyId, String messageId, String flag, AsyncHttpResponseHandler mHandler) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("userType", userType);
            params.put("companyId", companyId);
            params.put("messageId", messageId);
            params.put("flag", flag);

            get(URLs.MESSAGE_DETAIL, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 养殖管理>账单>账单列表
     * @param BREED_BATCH_ID 养户管理ID
     * @param IS_PROFIT_QRY 是否查看总利润  是（true）否（false）
     * @param pageNum 页数
     * @param handler
     */
    public static void breedBatchAccountListQuery(int BREED_BATCH_ID, boolean IS_PROFIT_QRY, int pageNum, AsyncHttpResponseHandler handler){
        // The int arguments go through the int overload of put and are sent as decimal text.
        RequestParams params = new RequestParams();
        params.put("BREED_BATCH_ID", BREED_BATCH_ID);
        // The boolean is boxed so that the Object overload of put is used.
        params.put("IS_PROFIT_QRY", Boolean.valueOf(IS_PROFIT_QRY));
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.breedBatchAccountListQuery, params, handler);
    }

    /**
     * 养殖管理>账单>账单详情
     * @param ID 养户管理ID
     * @param ACCOUNT_TYPE 账单类型
     * @param handler
     */
    public static void breedBatchAccountDetailQuery(int ID, int ACCOUNT_TYPE, AsyncHttpResponseHandler handler){
        // Both arguments are ints, converted to text by the int overload.
        RequestParams params = new RequestParams();
        params.put("ID", ID);
        params.put("ACCOUNT_TYPE", ACCOUNT_TYPE);
        get(ENCRYPT, URLs.breedBatchAccountDetailQuery, params, handler);
    }

    /**
     * 商品管理>查询商品
     * @param companyId
     * @param productClassId 商品类型(全部传0)
     * @param handler
     */
    public static void getProductListByCompanyIdAndProductClassId(String companyId, String productClassId, AsyncHttpResponseHandler handler){
        // companyId comes from the argument here, not from AppContext.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("productClassId", productClassId);
        get(ENCRYPT, URLs.getProductListByCompanyIdAndProductClassId, params, handler);
    }

    /**
     * 养殖利润总计
     * @param manageFileId 养户ID
     * @param BREED_START_TIME 养殖开始时间
     * @param handler
     */
    public static void breedBatchTotalProfitQuery(String manageFileId, String BREED_START_TIME, AsyncHttpResponseHandler handler){
        // Two string filters, passed through unchanged.
        RequestParams params = new RequestParams();
        params.put("manageFileId", manageFileId);
        params.put("BREED_START_TIME", BREED_START_TIME);
        get(ENCRYPT, URLs.breedBatchTotalProfitQuery, params, handler);
    }
    /**
     * 非会员获取当前库存信息
     * @param id 客户
     * @param yearMonth 当前库存年月
     * @param pageNum 页码
     * @param handler
     */
    public static void findRepositoryProductById(String id, String yearMonth, int pageNum, AsyncHttpResponseHandler handler){
        // pageNum is an int here, while some other endpoints take it as a string. Either way it
        // reaches the server as text.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("yearMonth", yearMonth);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.findRepositoryProductById, params, handler);
    }

    /**
     * 非会员获取最新库存盘存时间
     * @param id 客户信息ID
     * @param handler
     */
    public static void findNowRepositoryProductMsgById(String id, AsyncHttpResponseHandler handler){
        // Single id lookup.
        RequestParams params = new RequestParams();
        params.put("id", id);
        get(ENCRYPT, URLs.findNowRepositoryProductMsgById, params, handler);
    }

    /**
     * 非会员保存盘存的信息
     * @param id 养户ID
     * @param yearMonth 年月
     * @param stockProduct 库存信息
     * @param handler
     */
    public static void saveRepositoryProductStock(String id, String yearMonth,String stockProduct,
                                                  AsyncHttpResponseHandler handler){
        // companyId is read from AppContext, not passed in. stockProduct is sent as one string in
        // whatever format the caller built.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("companyId", AppContext.companyId);
        params.put("yearMonth", yearMonth);
        params.put("stockProduct", stockProduct);
        get(ENCRYPT, URLs.saveRepositoryProductStock, params, handler);
    }

    /**
     * 商品管理>库存>商品列表(获取所有商品)
     * @param companyId 公司Id
     * @param manageId 养户Id
     * @param id 客户Id（对应字段repository_product中的client_id）
     * @param pageNum 页码
     * @param handler
     */
    public static void findProductByCompanyId(String companyId, String manageId, String id, int pageNum,
                                              AsyncHttpResponseHandler handler){
        // Three strings and an int page number, sent as text.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageId", manageId);
        params.put("id", id);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.findProductByCompanyId, params, handler);
    }

    /**
     * 商品管理>库存>核对商品
     * @param id 客户信息ID
     * @param productId 商品ID
     * @param sum 数量
     * @param price 价格
     * @param handler
     */
    public static void saveRepositoryProduct(String id, int productId, int sum, String price, AsyncHttpResponseHandler handler){
        // productId and sum are ints, while price stays a caller-formatted string. The order of
        // the put calls does not matter here.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("productId", productId);
        params.put("price", price);
        params.put("sum", sum);
        get(ENCRYPT, URLs.saveRepositoryProduct, params, handler);
    }

    /**
     * 商品管理>库存>商品核对详情
     * @param id 客户信息ID
     * @param productId 商品ID
     * @param yearMonth 年月
     * @param handler
     */
    public static void findRepositoryProductMsgById(String id, int productId, String yearMonth, AsyncHttpResponseHandler handler){
        // productId goes through the int overload.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("productId", productId);
        params.put("yearMonth", yearMonth);
        get(ENCRYPT, URLs.findRepositoryProductMsgById, params, handler);
    }

    /**
     * 首页今日签到
     * @param manageFileId 客户信息ID
     * @param handler
     */
    public static void checkTodayAlreadySign(String manageFileId, AsyncHttpResponseHandler handler){
        // Query keyed only by manageFileId. Identity fields are added in the core path.
        RequestParams params = new RequestParams();
        params.put("manageFileId", manageFileId);
        get(ENCRYPT, URLs.checkTodayAlreadySign, params, handler);
    }

    /**
     * 首页今日签到
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param handler
     */
    public static void signForToday(String companyId, String manageFileId, AsyncHttpResponseHandler handler){
        // Pairs the company with the customer record for the sign request.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        get(ENCRYPT, URLs.signForToday, params, handler);
    }

    /**技术支持获取微信
     *
     * @param handler
     */
    public static void getAboutUsForGroup(AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.getAboutUsForGroup, handler);
    }

    /**
     * 技术支持获取QQ
     * @param companyId
     * @param handler
     */
    public static void getAboutUsForCompanyId(String companyId, AsyncHttpResponseHandler handler){
        // Single company filter.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        get(ENCRYPT, URLs.getAboutUsForCompanyId, params, handler);
    }

    /**
     * 客户订货列表
     * @param params
     * @param handler
     */
    public static void AppGetCustomerOrderList( RequestParams params, AsyncHttpResponseHandler handler){

        get(ENCRYPT, URLs.AppGetCustomerOrderList, params, handler);
    }
    /**
     * 客户退货列表
     */
    public static void AppGetReturnList( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppGetReturnList, params, handler);
    }
    /**
     * 客户订货左侧列表点击获取右侧详情
     */
    public static void AppGetCustomerOrderInfo( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppGetCustomerOrderInfo, params, handler);
    }
    /**
     * 客户订货删除某一条订单
     */
    public static void AppRemoveCustomerOrder( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppRemoveCustomerOrder, params, handler);
    }
    /**
     * 客户退货列表点击获取右侧详情
     */
    public static void AppGetReturnListInfo( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppGetReturnListInfo, params, handler);
    }
    /**
     * 客户退货列表删除某一条
     */
    public static void AppRemoveReturnList( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppRemoveReturnList, params, handler);
    }
    /**
     * 客户订货提交按钮
     */
    public static void AddAppCustomerOrder( RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AddAppCustomerOrder, params, handler);
    }

    /**
     * 我的界面,问题反馈提交按钮
     */
    public static void questionFeedBack( String companyId,String questionDescription,String questionTypes, AsyncHttpResponseHandler handler){

        // The three feedback fields are sent as the caller gives them.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("questionDescription", questionDescription);
        params.put("questionTypes", questionTypes);
        get(ENCRYPT, URLs.questionFeedBack, params, handler);
    }

    /**
     * 我的界面,个人信息接口
     */
    public static void getPersonalInformationByUserId( AsyncHttpResponseHandler handler){
        // An empty object behaves like null in the core path, so the request carries only the
        // identity fields.
        RequestParams params = new RequestParams();
        get(ENCRYPT, URLs.getPersonalInformationByUserId, params, handler);
    }

    /**
     * 我的界面,我的收货地址
     */
    public static void getReceivingAddressListByUserId( AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.getReceivingAddressListByUserId,  handler);
    }

    /**
     * 收获地址列表修改默认
     */
    public static void setReceivingAddressIsDefaultById(String baseArchivesId,int id,AsyncHttpResponseHandler handler){

        // id is an int and baseArchivesId a string. Both are sent as text.
        RequestParams params = new RequestParams();
        params.put("baseArchivesId",baseArchivesId);
        params.put("id", id);

        get(ENCRYPT, URLs.setReceivingAddressIsDefaultById,params, handler);
    }

    /**
     * 收获地址列表删除
     */
    public static void deleteReceivingAddressById(int id,AsyncHttpResponseHandler handler){
        // Only the int id is set. The user is identified by the appended identity fields.
        RequestParams params = new RequestParams();
        params.put("id", id);
        get(ENCRYPT, URLs.deleteReceivingAddressById,params, handler);
    }


    /**
     * The region ids are ints converted to text. address is free text.
     */
    public static void addReceivingAddress(String baseArchivesId,int provinceId,int cityId,int areaId
    ,String address, AsyncHttpResponseHandler handler){
        // The same field set as the update call, minus id.
        RequestParams params = new RequestParams();
        params.put("baseArchivesId",baseArchivesId);
        params.put("provinceId",provinceId);
        params.put("cityId",cityId);
        params.put("areaId",areaId);
        params.put("address",address);
        get(ENCRYPT, URLs.addReceivingAddress,params, handler);
    }

    /**
     * Same fields as addReceivingAddress plus the record id, so the server can tell an update
     * apart from a new address.
     */
    public static void updateReceivingAddressById(int id,String baseArchivesId,int provinceId,int cityId,int areaId
            ,String address, AsyncHttpResponseHandler handler){
        // id is put first, but the order of keys does not affect the request.
        RequestParams params = new RequestParams();
        params.put("id",id);
        params.put("baseArchivesId",baseArchivesId);
        params.put("provinceId",provinceId);
        params.put("cityId",cityId);
        params.put("areaId",areaId);
        params.put("address",address);
        get(ENCRYPT, URLs.updateReceivingAddressById,params, handler);
    }

    /**
     * No user id is passed explicitly. The request relies on userId and token being appended from
     * AppContext.
     */
    public static void updatePasswordByUserId(String oldPassword,String newPassword, AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("oldPassword",oldPassword);
        params.put("newPassword",newPassword);
        get(ENCRYPT, URLs.updatePasswordByUserId,params, handler);

    }

    /**
     * code is the verification code sent along with the new phone number.
     */
    public static void updatePhoneByUserId(String baseArchivesId,String password,String newPhone,String code,AsyncHttpResponseHandler handler){
        RequestParams params = new RequestParams();
        params.put("baseArchivesId",baseArchivesId);
        params.put("password",password);
        params.put("newPhone",newPhone);
        params.put("code",code);
         get(ENCRYPT, URLs.updatePhoneByUserId,params, handler);
    }


    /**
     * 我也要付款--查询应收账款余额
     */
    public static void Woyaofukuan(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.woyaofukuan, params, handler);
    }

    /**
     * 我也要付款--支付
     */
    public static void PayEdit(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.payEdit, params, handler);
    }

    /**
     * 我也要付款--去支付--客户调用确认支付
     */
    public static void customerPayOrder(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.customerPayOrder, params, handler);
    }
     /**
     * 客户关于易牧--订货单文档
     */
    public static void AppAboutCustomerOrder(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppAboutCustomerOrder, params, handler);
    }

    /**
     * 退货管理-商品删除--保存
     */
    public static void AppAddReturnList(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppAddReturnList, params, handler);
    }

    /**
     * Caller-built params, passed through with the identity fields filled in where absent.
     */
    public static void AppUpdateCustomerOrderInfo(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppUpdateCustomerOrderInfo, params, handler);
    }

    /**
     * 客户调用-我的界面-显示账面余额
     */
    public static void AppCustomerCurrentAcc(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppCustomerCurrentAcc, params, handler);
    }
    /**
     * 退货管理-商品删除--保存
     */
    public static void AppUpdateReturnListInfo(RequestParams params, AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.AppUpdateReturnListInfo, params, handler);
    }
    /**
     * 用户签到积分与钱包用户信息查询
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param pageNum 页码
     * @param handler
     */
    public static void queryScoreAndSetting(String companyId, String manageFileId, int pageNum, AsyncHttpResponseHandler handler){
        // pageNum is an int page index sent as text.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.queryScoreAndSetting, params, handler);
    }

    /**
     * 用户兑换的商品列表查询
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param pageNum 页码
     * @param handler
     */
    public static void queryMyExchange(String companyId, String manageFileId, int pageNum, AsyncHttpResponseHandler handler){
        // Same three fields as the score query, sent to the exchange-list endpoint.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.queryMyExchange, params, handler);
    }

    /**
     * 我的幸运记录
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param pageNum 页码
     * @param handler
     */
    public static void myLuckRecord(String companyId, String manageFileId, int pageNum, AsyncHttpResponseHandler handler){
        // Same company, customer and page fields as the other score-market lists.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.myLuckRecord, params, handler);
    }

    /**
     * 查询积分商城Banner
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param handler
     */
    public static void scoreMarketBanner(String companyId, String manageFileId, AsyncHttpResponseHandler handler){
        // No paging field. Only company and customer are sent.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        get(ENCRYPT, URLs.scoreMarketBanner, params, handler);
    }

    /**
     * 查询抢兑商品
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param handler
     */
    public static void luckProductList(String companyId, String manageFileId, AsyncHttpResponseHandler handler){
        // Same two fields as the banner query.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        get(ENCRYPT, URLs.luckProductList, params, handler);
    }

    /**
     * 普惠商品兑换记录查询
     * @param companyId 公司Id
     * @param handler
     */
    public static void luckRecord(String companyId, AsyncHttpResponseHandler handler){
        // Filtered by company only. The customer record is not sent.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        get(ENCRYPT, URLs.luckRecord, params, handler);
    }

    /**
     * 商品抽奖结果查询
     * @param companyId 公司Id
     * @param manageFileId 客户信息ID
     * @param handler
     */
    public static void luckResult(String companyId, String manageFileId, AsyncHttpResponseHandler handler){
        // Company and customer pair, with no paging.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        get(ENCRYPT, URLs.luckResult, params, handler);
    }

    /**
     * 积分商城-每日积分获取任务
     * @param companyId 公司Id
     * @param pageNum
     * @param handler
     */
    public static void scoreMarketDaily(String companyId, int pageNum, AsyncHttpResponseHandler handler){
        // Daily task list, paged by an int pageNum.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.scoreMarketDaily, params, handler);
    }


    /**
     * 养殖日常任务
     * @param companyId 公司Id
     * @param handler
     */
    public static void scoreMarketBreed(String companyId, int pageNum, AsyncHttpResponseHandler handler){
        // Same fields as the daily task query, sent to a different endpoint.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("pageNum", pageNum);
        get(ENCRYPT, URLs.scoreMarketBreed, params, handler);
    }
    /**
     * 商品积分兑换
     * @param companyId 公司Id
     * @param productId 商品Id
     * @param handler
     */
    public static void exchangeProduct(String companyId, String manageFileId, String productId, int count, AsyncHttpResponseHandler handler){
        // count is an int sent as text, and productId is a string.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("manageFileId", manageFileId);
        params.put("productId", productId);
        params.put("count", count);
        get(ENCRYPT, URLs.exchangeProduct, params, handler);
    }

    /**
     * 请求修改服务站的信息
     * @param companyId 公司Id
     * @param distributorId 客户ID  有就是经销商ID 没有传0
     * @param customerId    服务站ID
     * @param customerManageId  客户ID
     * @param serviceStationPhone   服务站电话
     * @param serviceStationName    服务站姓名
     * @param handler
     */
    public static void AppChangeServiceStation(String companyId, String distributorId, String customerId, String customerManageId,
                                               String serviceStationPhone, String serviceStationName, AsyncHttpResponseHandler handler){
        // Six caller strings. distributorId uses whatever placeholder the caller chooses when
        // there is no distributor.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("distributorId", distributorId);
        params.put("customerId", customerId);
        params.put("customerManageId", customerManageId);
        params.put("serviceStationPhone", serviceStationPhone);
        params.put("serviceStationName", serviceStationName);
        get(ENCRYPT, URLs.AppChangeServiceStation, params, handler);
    }

    /**
     * 确认修改服务站的信息
     * 登记服务站的确认变更的接口
     * @param companyId 公司ID
     * @param changeId 申请变更Id
     * @param handler
     */
    public static void AppChangeServiceStationConfirm(String companyId, String changeId, AsyncHttpResponseHandler handler){
        // changeId identifies the pending change request to confirm.
        RequestParams params = new RequestParams();
        params.put("companyId", companyId);
        params.put("changeId", changeId);
        get(ENCRYPT, URLs.AppChangeServiceStationConfirm, params, handler);
    }

    /**
     * 获取服务站名称
     *
     * @param phoneNumber    手机号
     * @param mHandler
     */
    public static void getServiceStationName(String phoneNumber, AsyncHttpResponseHandler mHandler) {
        // The lookup goes through the flag-free get, so it is logged with the post label.
        // Exceptions are printed and swallowed.
        try {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", phoneNumber);
            get(URLs.ServiceStationName, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * @param phoneNumber    手机号
     * @param password    密码
     * @param customerName    用户名
     * @param serviceStationPhone   服务站电话
     * @param serviceStationName    服务站名称
     * @param address   提货方式
     * @param code    输入的验证码，由服务器比对
     * @param mHandler
     */
    public static void Regist(String phoneNumber,String password,String customerName,String serviceStationPhone,
                                               String serviceStationName, String address,String provinceId,String cityId,String areaId,String address2,
                                               String code, AsyncHttpResponseHandler mHandler) {
        // Eleven caller fields, including address and address2, are sent side by side. The three
        // identity fields are still appended from AppContext even though no account exists yet.
        try {
            RequestParams params = new RequestParams();
            params.put("provinceId", provinceId);
            params.put("cityId", cityId);
            params.put("areaId", areaId);
            params.put("address2", address2);
            params.put("phoneNumber", phoneNumber);
            params.put("password", password);
            params.put("customerName", customerName);
            params.put("serviceStationPhone", serviceStationPhone);
            params.put("serviceStationName", serviceStationName);
            params.put("address", address);
            params.put("code", code);
            get(URLs.Regist, params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * c查询轮播图
     * @param  handler
     */
    public static void iQueryBannerList(RequestParams params,AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.findFirstPagePoster, params, handler);
    }

    /**
     * 查询购物车商品数量
     * @param handler
     */
    public static void countShopCarNum(RequestParams params,AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.countShopCarNum, params, handler);
    }

    /**
     * 查询主业务员
     * @param distributorOrCustomerId 经销商或客户Id
     * @param handler
     */
    public static void findMainSalesman(String distributorOrCustomerId,AsyncHttpResponseHandler handler){
        // Single id that may refer to either a distributor or a customer, as the caller decides.
        RequestParams params = new RequestParams();
        params.put("distributorOrCustomerId", distributorOrCustomerId);
        get(ENCRYPT, URLs.findMainSalesman, params, handler);
    }

    /**
     * 查询新版本
     * @param handler
     */
    public static void checkAppVersion(AsyncHttpResponseHandler handler){
        get(ENCRYPT, URLs.checkAppVersion, handler);
    }

    /**
     * 保存用户操作反馈
     * @param params
     * @param mHandler
     */
    public static void saveUseEfficiency(RequestParams params, AsyncHttpResponseHandler mHandler){
        get(ENCRYPT,URLs.saveUseEfficiency,params,mHandler);
    }

    /**
     * Uses the flag-free overload, unlike the other shopping-cart calls. It therefore reaches the
     * core post rather than the four-argument get and is logged with the post label.
     */
    public static void updateShopCarProduct(RequestParams params, AsyncHttpResponseHandler handler) {
        get(URLs.updateShopCarProduct, params, handler);
    }
    /**************************************************************************************************************************************
     * 接口请求---end
     **************************************************************************************************************************************/
}
