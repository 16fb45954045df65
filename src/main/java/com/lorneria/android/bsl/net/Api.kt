/*
 * Maps the app's backend endpoints to Kotlin functions for Retrofit, which builds the
 * implementation at runtime. The endpoints cover login and account, catalogue and search, cart and
 * coupons, addresses, orders and payment, likes and comments, posted demands, dealer products and
 * cases. Most functions return an RxJava Observable, which sends its request only when subscribed
 * and sends a new one for each subscription. Path strings without a leading slash resolve under
 * the base URL's path, while those starting with "/" resolve from the host root. Kotlin default
 * arguments are filled in by the caller before Retrofit sees the call, and a default such as
 * AppHelper.getUserId is read again on every call.
 */
package com.lorneria.android.bsl.net

import com.lorneria.android.bsl.activity.anli.AnliModel
import com.lorneria.android.bsl.activity.jxs.JxsDecModel
import com.lorneria.android.bsl.activity.search.SearchLxcModel
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.AddNumModel
import com.lorneria.android.bsl.model.AiliPayModel
import com.lorneria.android.bsl.model.ApplyJxsModel
import com.lorneria.android.bsl.model.BannerModel
import com.lorneria.android.bsl.model.BigGiftPackageModel
import com.lorneria.android.bsl.model.BrandModel
import com.lorneria.android.bsl.model.CaseListCityModel
import com.lorneria.android.bsl.model.CaseListDecModel
import com.lorneria.android.bsl.model.CaseListModel
import com.lorneria.android.bsl.model.CaseNetModel
import com.lorneria.android.bsl.model.CheckModelLogin
import com.lorneria.android.bsl.model.CityModel
import com.lorneria.android.bsl.model.ClassificationModel
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.CommentModel
import com.lorneria.android.bsl.model.CommonJxsModel
import com.lorneria.android.bsl.model.CommonListModel
import com.lorneria.android.bsl.model.CouponsModel
import com.lorneria.android.bsl.model.DecModelCommont
import com.lorneria.android.bsl.model.DesigerModel
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.model.ErJiModel
import com.lorneria.android.bsl.model.FootprintModel
import com.lorneria.android.bsl.model.GetYhjModel
import com.lorneria.android.bsl.model.GoodsDecModel
import com.lorneria.android.bsl.model.HeTongModel
import com.lorneria.android.bsl.model.HotBand
import com.lorneria.android.bsl.model.HotDesigner
import com.lorneria.android.bsl.model.JxsModel
import com.lorneria.android.bsl.model.LeiMuModel
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.model.LiuLanModel
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.model.MessageHuiModel
import com.lorneria.android.bsl.model.MsgDianZanModel
import com.lorneria.android.bsl.model.NumModel
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.model.PayInfoModel
import com.lorneria.android.bsl.model.PingJiaXIaoxiModel
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.model.RecommendedShopModel
import com.lorneria.android.bsl.model.SearchListModel
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.model.SubMitOrderModel
import com.lorneria.android.bsl.model.SubOrderUpModel
import com.lorneria.android.bsl.model.SubmmitQgModel
import com.lorneria.android.bsl.model.TheProductsModel
import com.lorneria.android.bsl.model.TuiKanDecModel
import com.lorneria.android.bsl.model.UpCaseModel
import com.lorneria.android.bsl.model.UpCaseModel2
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.model.UserModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.model.ViewNumModel
import com.lorneria.android.bsl.model.WlModel
import com.lorneria.android.bsl.model.WxPayModel
import com.lorneria.android.bsl.model.XiTongMessageModel
import com.lorneria.android.bsl.model.XiaoXiModel
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginCheckDto
import com.lorneria.android.bsl.netmodel.UpLoginCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.netmodel.UpWeChatDto

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {

    //登录手机一键登录
    @POST("/platform/platformLogin/onClickLogin/{token}")
    fun oneKeyLogin(@Path("token") token: String): Observable<LoginModel>

    //登录账号-密码登录
    @POST("platform/platformLogin/loginByUserName")
    fun login2Pwd(@Body mBody: UpLoginDto): Observable<LoginModel>

    //登录第三方账号
    @POST("platform/platformLogin/loginByThird")
    fun login2Wx(@Body mBody: RequestBody): Observable<LoginModel>


    //登录账号-验证码登录
    @POST("platform/platformLogin/loginByMobile")
    fun login2Code(@Body mBody: UpLoginCodeDto): Observable<LoginModel>


    //登录状态校验
    @POST("platform/platformLogin/checkUserLogin")
    fun checkLogin(@Body mBody: UpLoginCheckDto): Observable<CheckModelLogin>

    //退出登录
    @POST("platform/logout/token")
    fun logOut(): Observable<CodeModel>

    //刷新token
    @POST("platform/platformLogin/refreshToken/{refreshToken}")
    fun getToken(@Path("refreshToken") refreshToken: String): Call<LoginModel>

    //获取验证码
    @POST("consumer/api/platformUser/sendSmsCode")
    fun getCode(@Body mBody: UpGetCodeDto): Observable<CodeModel>

    //判断手机号是否注册
    @GET("consumer/api/platformUser/bindingMobleDetails/{mobile}")
    fun checkBind(@Path("mobile") phone: String): Observable<CodeModel>

    //根据手机号获取商城账号信息
    @GET("consumer/api/platformUser/getStoreNameAndMobileInfo/{mobile}")
    fun getPhoneInfo(@Path("mobile") mPhoneNum: String): Observable<UserModel>

    //修改密码
    @POST("consumer/api/platformUser/modifyUserPassword/{password}")
    fun changePwd1(@Path("password") password: String): Observable<CodeModel>

    //绑定微信
    @POST("consumer/api/platformUser/thirdAccountBinding")
    fun wxBind(@Body mBody: UpWeChatDto): Observable<CodeModel>

    //解绑微信
    @POST("/consumer/api/platformUser/unbindWechat")
    fun changeWx(@Body mBody: RequestBody): Observable <CodeModel>

    //微信注册
    @POST("consumer/api/platformUser/registerThirdAccount")
    fun wx2Login(@Body mBody: UpWeChatDto): Observable<CodeModel>

    //第三方参数
    @GET ("consumer/api/platformUser/getUserWechatByUnionid/{unionid}")
    fun isLogin2Wx(@Path("unionid") unionid: String): Observable<CodeModel>

    //第三方参数设置——商城账号不存在
    @POST("consumer/api/platformUser/registerStoreUser")
    fun code2Login(@Body mBody: UpCode2LoginDto): Observable<CodeModel>

    //第三方参数设置——商城账号存在
    @POST("consumer/api/platformUser/completeStoreUserInfo")
    fun code2LoginComplete(@Body mBody: UpCode2LoginDto): Observable<UserModel2>

    //跳过完善资料
    @GET ("consumer/api/platformUser/overCompleteStoreUserInfo/{info}")
    /**
     * The Int is turned into text for the path segment. For example, info = 1 requests
     * consumer/api/platformUser/overCompleteStoreUserInfo/1. The response type is UserModel2, the
     * same type code2LoginComplete returns. This lets the code that skips completing the profile
     * and the code that completes it handle the result the same way.
     */
    fun jumpComplete(@Path("info")info:Int):Observable<UserModel2>

    //重置密码
    @GET("consumer/api/platformUser/resetPassword")
    fun changePwd(
        @Query("domain")  domain: String = "@portal.com",
        @Query("password") password: String,
        @Query("resetPasswordToken") sign: String,
        @Query("userId") userId: String
    ): Observable<CodeModel>

    //重置密码验证码
    @POST("consumer/api/platformUser/verificationCode")
    fun checkCode(@Body mBody: UpGetCodeDto): Observable<CodeModel>

    //更换手机号
    @POST("consumer/api/platformUser/modifyUserPhone")
    fun changePhone(@Body mBody: RequestBody): Observable<CodeModel>

    //实名认证
    @POST("consumer/api/platformUser/realNameAuthentication")
    fun addIsRz(@Body mBody: RequestBody): Observable<CodeModel>

    //首页小喇叭
    @GET("/system/api/platformPosition/infoQueryById/173")
    fun getHomeBanner(): Observable<BannerModel>

    //首页推荐
    @GET("product/api/platformProduct/productRecommend")
    fun getShopTj(
        @Query("type") type: Int = 0, @Query("page") page: Int = 1
    ): Observable<RecommendedShopModel>

    //获取热门类目列表
    @GET("product/api/platformCategory/getIsHotCategoryData")
    fun getHomeLeiMu(): Observable<LeiMuModel>

    //获取热门品牌列表
    @GET("product/api/platformBrand/getHotBrand")
    fun getHotBrand(): Observable<HotBand>

    //获取热门设计师列表
    @GET("product/api/platformDesigner/getHotDesigner")
    fun getHotDesigner(): Observable<HotDesigner>

    //品牌列表
    @GET("product/api/platformBrand/getBrandDataPagingQuery")
    fun getBrandList(
        @Query("brandNameInitials") brandName: String,
        @Query("page") page: Int = 1,
        @Query("status") status: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String = "desc",
        @Query("sort") sort: String = "brand_id"
    ): Observable<BrandModel>

    //品牌列表
    @GET("product/api/platformBrand/getBrandDataPagingQuery")
    fun getBrandList1(
        @Query("brandName") brandName: String?,
        @Query("page") page: Int = 1,
        @Query("status") status: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String = "desc",
        @Query("sort") sort: String = "brand_id"
    ): Observable<BrandModel>

    //设计师列表
    @GET("product/api/platformDesigner/getDesignerDataPagingQuery")
    fun getDesignerList(
        @Query("designerNameInitials") designerName: String,
        @Query("page") page: Int = 1,
        @Query("status") status: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String = "desc",
        @Query("sort") sort: String = "designer_id"
    ): Observable<DesigerModel>

    //设计师列表
    @GET("product/api/platformDesigner/getDesignerDataPagingQuery")
    fun getDesignerList1(
        @Query("designerName") designerName: String?,
        @Query("page") page: Int = 1,
        @Query("status") status: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String = "desc",
        @Query("sort") sort: String = "designer_id"
    ): Observable<DesigerModel>

    //商品筛选列表
    @GET("product/api/platformProduct/getProductDataPagingQuery")
    fun getSearchList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 10,
        @Query("order") order: String?,
        @Query("sort") sort: String?,
        @Query("fullText") fullText: String?,
        @Query("productName") productName: String?,
        @Query("firstCategoryName") firstCategoryId: String?,
        @Query("secondSecondName") secondSecondId: String?,
        @Query("thereSecondName") thereSecondId: String?,
        @Query("brandName") brandId: String?,
        @Query("series") series: String?,
        @Query("designer") designer: String?,
        @Query("price") price: String?,
        @Query("year") year: String?,
        ): Observable<AppModel>

    //获取分类一级分类列表
    @GET("product/api/platformCategory/getCategoryData")
    fun getBigClass(): Observable<ClassificationModel>

    //获取子分类列表
    @GET("product/api/platformCategory/getThereCategoryDataBySecond/{categoryId}")
    fun getBigClassById(@Path("categoryId") categoryId: String?): Observable<ErJiModel>

    //获取城市
    @GET("consumer/api/platformRegion/getRegionData")
    fun getListArea(): Observable<CityModel>

    //获取分类联想词
    @GET("product/api/platformProduct/getSearchSuggest/{fullText}")
    fun getSearchLxc(@Path("fullText") fullText: String): Observable<SearchLxcModel>

    //通过id获取商品详情
    @GET("product/api/platformProduct/getProductInfo/{id}")
    fun getShopInfo(@Path("id") id: String?): Observable<ProductInfoModel>

    //获取我的历史搜索记录
    @GET("consumer/api/platformSearchHistory/pagingQuery")
    fun getSearchList(
        @Query("limit") limit: Int = 500, @Query("page") page: Int = 1
    ): Observable<SearchListModel>

    //添加历史搜索记录
    @POST("consumer/api/platformSearchHistory/insertInfo")
    fun addSearchNews(@Body mBody: RequestBody): Observable<CodeModel>

    //删除我的历史搜索记录
    @POST("consumer/api/platformSearchHistory/removeInfo")
    fun delSearchNews(@Body mBody: RequestBody): Observable<CodeModel>

    //添加购物车
    @POST("consumer/api/platformCart/insertInfo")
    fun addShopCart(@Body mBody: RequestBody): Observable<CodeModel>

    //购物车列表
    @GET("consumer/api/platformCart/pagingQuery")
    fun getShopCart(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1,
        @Query("sort") cart_id: String = "cart_id",
        @Query("order") order: String = "desc"
    ): Observable<ShopCarModel>

    /**
     * Requests the same cart endpoint as getShopCart but sends no limit or page parameters, only
     * the sort and order values. With the defaults, the query string is sort=cart_id&order=desc.
     * The paging of the returned list therefore comes from what the server does when those two
     * parameters are absent, not from values chosen here.
     */
    @GET("consumer/api/platformCart/pagingQuery")
    fun getShopCart1(
        @Query("sort") cart_id: String = "cart_id",
        @Query("order") order: String = "desc"
    ): Observable<ShopCarModel>

    //获取我的优惠券
    @GET("consumer/api/platformCoupon/myCouponPagingQuery")
    fun getMyCoupons(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1,
        @Query("type") type: Int = 1
    ): Observable<CouponsModel>

    //获取个人界面数据
    @GET("consumer/api/platformUser/userCount")
    fun getMiNeNum(): Observable<NumModel>

    //查看我的优惠券
    @POST("consumer/api/platformCoupon/myCartCouponList")
    fun lookYhj(@Body mBody: RequestBody): Observable<GetYhjModel>

    //更新操作购物车列表
    @POST("consumer/api/platformCart/updateUserCartDetail")
    fun upDateShopCar(@Body mBody: RequestBody): Observable<CodeModel>

    //获取大礼包
    @GET("consumer/api/platformCoupon/couponCenter")
    fun getCoupons(
        @Query("limit") limit: Int = 20, @Query("page") page: Int = 1
    ): Observable<BigGiftPackageModel>

    //领取优惠券
    @POST("consumer/api/platformCoupon/receiveCoupon/{couponId}")
    fun getCoupon(@Path("couponId") couponId: String): Observable<CodeModel>

    //获取用户信息
    @GET("consumer/api/platformUser/getUserDetails")
    fun getUserInfo(): Observable<UserModel2>

    //修改用户信息
    @POST("consumer/api/platformUser/modifyUserDetails")
    fun upDataUser(@Body mBody: RequestBody): Observable<UserModel2>

    //获取用户地址
    @GET("consumer/api/platformUserAddress/pagingQuery")
    fun getUserListAddress(
        @Query("limit") limit: Int = 500, @Query("page") page: Int = 1
    ): Observable<UserAddressModel>

    //获取银行卡列表
    @GET("oms/api/payment/listQuery")
    fun getBankInfo(): Observable<PayInfoModel>

    //跟新订单银行信息
    @POST("/oms/api/order/setOrderPayitem")
    fun upBankUserInfo(
        @Query("odersn") odersn: String, @Query("xinxi") xinxi: String
    ): Observable<CodeModel>

    //更新订单信息
    @POST("oms/api/order/setOrderitem")
    fun upDataCityOrder(@Body mBody: RequestBody): Observable<OrderInfoModel>

    //取消订单
    @POST("oms/api/order/cancel")
    fun canOrder(@Body mBody: RequestBody): Observable<CodeModel>

    //添加地址
    @POST("consumer/api/platformUserAddress/insertInfo")
    fun addAddress(@Body mBody: RequestBody): Observable<CodeModel>

    //删除地址
    @POST("consumer/api/platformUserAddress/removeInfo")
    fun delAddress(@Query("userAddressId") userAddressId: String): Observable<CodeModel>

    //设置默认地址
    @POST("consumer/api/platformUserAddress/setDefault/{id}")
    fun setDefault(@Path("id") id: String): Observable<CodeModel>

    //更新 地址
    @POST("consumer/api/platformUserAddress/updateInfo")
    fun updateAddress(@Body mBody: RequestBody): Observable<CodeModel>

    //上传意见反馈
    @POST("consumer/api/platformFeedback/insertInfo")
    fun summitFeedBack(@Body mBody: RequestBody): Observable<CodeModel>

    //获取物流信息
    @GET("/oms/api/currency/logisticsDetails/{orderSn}")
    fun getWL(@Path("orderSn") orderSn: String): Observable<WlModel>

    //注销用户
    @POST("oms/api/order/logOffUser")
    fun zhuXiaoUser(): Observable<CodeModel>

    //注销用户
    @POST("consumer/api/platformUser/logOffUser")
    fun zhuXiaoUser1(): Observable<CodeModel>

    //订单列表
    @GET("oms/api/order/pagingQuery")
    fun getAllOrder(
        @Query("limit") limit: Int = 5, @Query("page") page: Int = 1, @Query("status") status: Int
    ): Observable<OrderAllListModel>

    //确认收货
    @POST("oms/api/order/confirmReceive")
    fun shouHuo(@Body mBody: RequestBody): Observable<CodeModel>

    //查看商品评价
    @GET("oms/api/order/goodsCommentPage")
    fun getShopSpeak(
        @Query("goodsId") goodsId: String?,
        @Query("limit") limit: Int = 5,
        @Query("page") page: Int = 1
    ): Observable<GoodsDecModel>

    //申请退款
    @POST("/oms/api/order/refund")
    fun pleasePay(@Body mBody: RequestBody): Observable<CodeModel>

    //获取退款/款详情   参数：商品id     售后单号
    @GET("oms/api/order/refundsDetails")
    fun getTkDec(
        @Query("orderGoodsId") orderGoodsId: String,
        @Query("orderSn") orderSn: String,
    ): Observable<TuiKanDecModel>

    //删除订单
    @POST("oms/api/order/delete")
    fun delOrder(@Body mBody: RequestBody): Observable<CodeModel>

    //提交订单
    @POST("oms/api/order/submit")
    fun subOrder(
        @Body mBody: SubOrderUpModel
    ): Observable<SubMitOrderModel>

    //获取微信签名数据
    @POST("oms/api/currency/getPaymentParam")
    fun getPayInfoWx(@Body mBody: RequestBody): Observable<WxPayModel>

    //获取阿里支付数据
    @POST("oms/api/currency/getPaymentParam")
    fun getPayInfoAli(@Body mBody: RequestBody): Observable<AiliPayModel>

    //获取订单详情
    @GET("oms/api/order/getOrderItem/{orderNo}")
    fun getOrderInfo(@Path("orderNo") orderNo: String): Observable<OrderInfoModel>

    //生成合同
    @GET("oms/api/qiYueSuo/getAuthenticationUrl/{orderSn}/{bizid}")
    fun getHeTongUrl(
        @Path("orderSn") orderSn: String,
        @Path("bizid") bizid: String
    ): Observable<HeTongModel>

    //查看合同
    @GET("oms/api/qiYueSuo/viewContract/{orderSn}")
    fun getLookHeTongUrl(
        @Path("orderSn") orderSn: String
    ): Observable<HeTongModel>

    //添加收藏
    @POST("consumer/api/platformProductCollect/saveOrupdateCollect")
    fun addLike(@Body mBody: RequestBody): Observable<AddNumModel>

    //查看收藏
    @POST("/consumer/api/platformProductCollect/isCollectProduct")
    fun checkLike(@Body mBody: RequestBody): Observable<CodeModel1>

    //获取收藏案例数量
    @GET("/consumer/api/platformArticle/getArticleDataPagingQueryNum/{id}")
    fun getLikeNum(@Path("id") id: String): Observable<ViewNumModel>

    //获取添加点赞
    @POST("consumer/api/platformProductGive/saveOrupdateGive")
    fun addDz(@Body mBody: RequestBody): Observable<AddNumModel>

    //查看是否点赞
    @POST("consumer/api/platformProductGive/isGive")
    fun checkDz(@Body mBody: RequestBody): Observable<CodeModel1>

    //添加点赞收藏消息
    @POST("consumer/api/platformProductGive/insertGiveAndCollectLog")
    fun addLogs(
        @Query("fromUserAvatar") fromUserAvatar: String? = AppHelper.getImg,
        @Query("fromUserName") fromUserName: String? = AppHelper.getUserName,
        @Query("toUserId") toUserId: String?,
        @Query("type") type: Int
    ): Observable<CodeModel>

    //获取点赞日志
    @GET("consumer/api/platformProductGive/pagingQuery")
    fun getDianZanLog(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1
    ): Observable<MsgDianZanModel>

    //批量删除收藏
    @POST("consumer/api/platformProductCollect/batchDeleteCollect")
    fun delMoreLikeIds(@Body mBody: RequestBody): Observable<CodeModel>

    //获取评论列表
    @GET("consumer/api/article/getArticleCommentAndReply")
    fun getComment(
        @Query("limit") limit: Int = 40,
        @Query("page") page: Int = 1,
        @Query("articleId") articleId: String,
        @Query("userId") userId: String? = AppHelper.getUserId
    ): Observable<CommentModel>

    //评论会话
    @POST("consumer/api/article/addComments")
    fun addComment(@Body mBody: RequestBody): Observable<CodeModel>

    //回复评论
    @POST("consumer/api/article/addReply")
    fun addReply(@Body mBody: RequestBody): Observable<CodeModel>

    //删除所有浏览记录
    @GET("consumer/api/platformProductHistory/deleteAll")
    fun clearZuJi(): Observable<CodeModel>

    //添加浏览记录
    @POST("consumer/api/platformProductHistory/insert/{productId}")
    fun addZuJi(@Path("productId") productId: String): Observable<CodeModel>

    //获取浏览记录
    @GET("consumer/api/platformProductHistory/pagingQuery")
    fun getZuJi(@Query("limit") limit: Int = 10, @Query("page") page: Int = 1):
            Observable<FootprintModel>

    //获取我发布的列表
    @GET(" consumer/api/platformDemand/getMyDemandDataPagingQuery")
    fun getPushMyQg(@Query("limit") limit: Int = 20, @Query("page") page: Int = 1):
            Observable<QiuGouListModel>

    //获取其他人发布的需求
    @GET("consumer/api/platformDemand/getDemandDataPagingQuery")
    fun getPushQg(@Query("limit") limit: Int = 20, @Query("page") page: Int = 1):
            Observable<QiuGouListModel>

    //发布需求
    @POST("consumer/api/platformDemand/insertInfo")
    fun pushQg(@Body mBody: SubmmitQgModel): Observable<CodeModel>

    //删除我发布的需求
    @POST("/consumer/api/platformDemand/removeInfo")
    fun delMyQg(
        @Query("demandId") demandId: String
    ): Observable<CodeModel>

    //更新我需求·
    @POST("consumer/api/platformDemand/updateInfo")
    fun upDateMyQg(
        @Body mBody: SubmmitQgModel,
    ): Observable<CodeModel>

    //高端定制
    @POST("consumer/api/highEndCustomization/insertInfo")
    fun addHighDz(@Body mBody: RequestBody): Observable<CodeModel>

    //获取消息司令类型
    @GET("system/message/listQuery")
    fun getSystemMessage(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1,
        @Query("order") order: String = "asc",
        @Query("sort") sort: String = "message_user_id",
        @Query("member") member: Int = 1
    ): Observable<XiTongMessageModel>

    //获取消息数量
    @GET("consumer/api/platformUser/xiaoxiCount")
    fun getXiCount(): Observable<XiaoXiModel>

    //获取消息数量
    @GET("system/message/idReadNum")
    fun getXiCount1(): Observable<CodeModel1>

    //获取评价消息\
    @GET("consumer/api/article/getMyArticleReply")
    fun getPlLog1(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1
    ): Observable<MessageHuiModel>

    /**
     * Lists the user's article comments page by page, while getPlLog1 lists the replies. The two
     * use the same paging defaults but parse into different models, PingJiaXIaoxiModel here and
     * MessageHuiModel there. With the defaults, the query string is limit=20&page=1, and page 2
     * asks for items 21 to 40 if the server pages by limit. The per-item read call matching this
     * list is putReadMessage1, whose path adds IsSee to the getMyArticleComments name and takes a
     * commentId.
     */
    @GET("consumer/api/article/getMyArticleComments")
    fun getPlLog2(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1
    ): Observable<PingJiaXIaoxiModel>


    //评论消息已读
    @POST("consumer/api/article/getMyArticleCommentsIsSee/{commentId}")
    fun putReadMessage1(
        @Path("commentId") commentId: String
    ): Observable<CodeModel>

    //回复评价
    @POST("consumer/api/article/getMyArticleReplyIsSee/{replyId}")
    fun putReadMessage2(
        @Path("replyId") commentId: String
    ): Observable<CodeModel>

    //点赞评价
    @POST("consumer/api/article/getGiveCollectLogIsSee/{id}")
    fun putReadMessage3(
        @Path("id") commentId: String
    ): Observable<CodeModel>

    //系统消息
    @POST("system/message/isSee/{messageUserId}")
    fun putReadMessage4(
        @Path("messageUserId") commentId: String
    ): Observable<CodeModel>

    /*****************************************经销商板块**********************************/
    //经销商商品查询列表
    @GET("consumer/api/platformDealerProduct/getProductDataPagingQuery")
    fun getJxsList(
        @Query("limit") limit: Int = 20,
        @Query("productName") productName: String?,
        @Query("city") city: String?,
        @Query("page") page: Int = 1
    ): Observable<CommonJxsModel>

    //经销商详情
    @GET("consumer/api/platformDealerProduct/queryMyProductById/{productId}")
    fun getJxsShop(
        @Path("productId") productId: String
    ): Observable<JxsModel>

    //获取经销商和设计师主页详情
    @GET("consumer/api/platformUser/dealerAndDesignerDetails/{userId}")
    fun getMainDesignerPager(
        @Path("userId") userId: String,
    ): Observable<DesignerpAGERModel>

    //是否实名认证
    @GET("consumer/api/platformUser/isAuthentication")
    fun getIsRz(): Observable<CodeModel1>

    //申请设计师认证
    @POST("consumer/api/platformDesignerCms/apply")
    fun addRenDesigner(
        @Body mBody: RequestBody
    ): Observable<CodeModel>

    //获取设计师认证详情
    @GET("consumer/api/platformDesignerCms/details")
    fun getDesignerRen(

    ): Observable<ApplyJxsModel>

    //获取经销商申请详情
    @GET("consumer/api/platformDealer/details")
    fun getPleaseJxs(

    ): Observable<ApplyJxsModel>

    //申请成为经销商
    @POST("consumer/api/platformDealer/apply")
    fun pleaseJxs(
        @Body mBody: RequestBody
    ): Observable<ApplyJxsModel>

    //我添加的上架商品列表
    @GET("consumer/api/platformDealerProduct/myProduct")
    fun getAddJxsShop(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1
    ): Observable<TheProductsModel>

    //添加上架商品
    @POST("consumer/api/platformDealerProduct/userApplyProduct")
    fun addJxsShop(
        @Body mBody: RequestBody
    ): Observable<CodeModel>

    //删除上架商品
    @POST("consumer/api/platformDealerProduct/removeMyInfo/{productId}")
    fun delJxsShop(
        @Path("productId") productId: String
    ): Observable<CodeModel>

    //修改上架商品
    @POST("consumer/api/platformDealerProduct/userModifyProduct")
    fun upDateJxsShop(
        @Body mBody: RequestBody
    ): Observable<CodeModel>

    //经销商详情
    @GET("consumer/api/platformDealerProduct/queryMyProductById/{id}")
    fun getJxsDec(
        @Path("id") id: String
    ): Observable<JxsDecModel>

    /*****************************************工作室板块****************************************/
    //获取案例案例
    @GET("consumer/api/platformArticle/myArticle")
    fun getCase(
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1,
        @Query("status") status: Int
    ): Observable<CaseListModel>

    //全部案例
    @GET("consumer/api/platformArticle/getArticleDataPagingQuery")
    fun getAllCase(
        @Query("title") title: String?,
        @Query("specItem") specItem: String?,
        @Query("page") page: Int = 1,
        @Query("sort") sort: String = "articleId",
        @Query("limit") limit: Int = 20
    ): Observable<CommonListModel>

    //添加案例
    @POST("consumer/api/platformArticle/userApplyArticle")
    fun upAddCase(@Body mBody: UpCaseModel): Observable<CodeModel>

    //更改案例
    @POST("consumer/api/platformArticle/userModifyArticle")
    fun upDataCase(@Body mBody: UpCaseModel2): Observable<CodeModel>

    //获取案例规则
    @GET("consumer/api/platformArticle/getArticleSpecData")
    fun getUpCase(): Observable<CaseNetModel>

    //获取案例详情
    @GET("consumer/api/platformArticle/queryMyArticleById/{articleId}")
    fun getCaseIdDec(
        @Path("articleId") articleId: String
    ): Observable<CaseListDecModel>

    //获取正在进行的搜索地址
    @GET("consumer/api/platformRegion/getSearchVillageSuggest")
    fun getCaseArea(
        @Query("fullText") fullText: String
    ): Observable<CaseListCityModel>

    //添加用户访问统计
    @GET("consumer/api/platformUser/addStatistics/{userId}")
    fun addChatNum(
        @Path("userId") userId: String?
    ): Observable<CodeModel>

    //获取用户访问统计
    @GET("consumer/api/platformUser/queryStatistics/{userId}")
    fun getChatNum(
        @Path("userId") userId: String
    ): Observable<LiuLanModel>

    //删除案例
    @POST("consumer/api/platformArticle/removeMyInfo/{articleId}")
    fun delCase(
        @Path("articleId") articleId: String?
    ): Observable<CodeModel>

    //获取点赞收藏列表
    @GET("consumer/api/platformProductCollect/pagingQuery")
    fun getLikeListAnLi(
        @Query("type") type: Int,
        @Query("limit") limit: Int = 20,
        @Query("page") page: Int = 1,
        @Query("title") title: String?
    ): Observable<LikeAnilModel>

    //查看案例详情
    @GET("consumer/api/platformArticle/queryMyArticleById/{id}")
    fun getAnLiDec(
        @Path("id") id: String
    ): Observable<AnliModel>

    /*****************************************优惠券板块****************************************/
    //订单商品评价详情
    @GET("oms/api/order/queryGoodsCommentById/{orderGoodsId}")
    fun getOrderCommentDec(
        @Path("orderGoodsId") orderGoodsId: String
    ): Observable<DecModelCommont>

    //添加订单商品评价
    @POST("oms/api/order/insertGoodsComment")
    fun addOrderComment(@Body mBody: RequestBody): Observable<CodeModel>

    //优惠券详情
    @GET("consumer/api/platformCoupon/couponDetailsById/{couponId}")
    fun getYhjDec(
        @Path("couponId") couponId: String
    ): Observable<CodeModel>

    //添加商品浏览量
    @POST("/product/api/platformProduct/addView/{productId}")
    fun addPagerView(
        @Path("productId") productId: String
    ): Observable<CodeModel>


}
