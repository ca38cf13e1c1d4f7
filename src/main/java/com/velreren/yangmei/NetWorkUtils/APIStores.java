/*
 * Declares the client side of the app's HTTP backend as a Retrofit service interface, grouped by
 * feature: competitions, circles and posts, the user center, login, organisations and coaches,
 * training courses, payment and uploads. Callers get an implementation from a configured Retrofit
 * instance. Each method returns a Call that a converter turns into an HttpResult wrapper around a
 * bean or list, except three methods that return the raw ResponseBody. Most calls take the
 * logged-in user's session string as a parameter, and list calls page with an int page. Some
 * endpoints are declared more than once with different parameter or result types, such as
 * qzone/updateQZone three times and user/searchInfo_v2 twice, so the type or msgtype value the
 * caller passes picks the server behaviour.
 */
package com.velreren.yangmei.NetWorkUtils;

import com.velreren.yangmei.BeanBody.Body.AllReplyBody;
import com.velreren.yangmei.BeanBody.Body.ApplyBody;
import com.velreren.yangmei.BeanBody.Body.BroadBody;
import com.velreren.yangmei.BeanBody.Body.BroadCommentBody;
import com.velreren.yangmei.BeanBody.Body.BroadTimeBody;
import com.velreren.yangmei.BeanBody.Body.BuyOrder;
import com.velreren.yangmei.BeanBody.Body.CoachBody;
import com.velreren.yangmei.BeanBody.Body.CoachBody2;
import com.velreren.yangmei.BeanBody.Body.CoachEditBody;
import com.velreren.yangmei.BeanBody.Body.CompeIndexBody;
import com.velreren.yangmei.BeanBody.Body.CoverBody;
import com.velreren.yangmei.BeanBody.Body.DongTaiBody;
import com.velreren.yangmei.BeanBody.Body.GongGaoBody;
import com.velreren.yangmei.BeanBody.Body.HotBody;
import com.velreren.yangmei.BeanBody.Body.InOutBody;
import com.velreren.yangmei.BeanBody.Body.KeChengBody;
import com.velreren.yangmei.BeanBody.Body.NearBody;
import com.velreren.yangmei.BeanBody.Body.NeedBody;
import com.velreren.yangmei.BeanBody.Body.NeedOrderBody;
import com.velreren.yangmei.BeanBody.Body.OfficialBody;
import com.velreren.yangmei.BeanBody.Body.OrderBody;
import com.velreren.yangmei.BeanBody.Body.OrderPayBody;
import com.velreren.yangmei.BeanBody.Body.OrgBody;
import com.velreren.yangmei.BeanBody.Body.OrgInfoBody;
import com.velreren.yangmei.BeanBody.Body.PackBody;
import com.velreren.yangmei.BeanBody.Body.PacketBody;
import com.velreren.yangmei.BeanBody.Body.QZoneMsgBody;
import com.velreren.yangmei.BeanBody.Body.RefundBody;
import com.velreren.yangmei.BeanBody.Body.ResultBody;
import com.velreren.yangmei.BeanBody.Body.ServeBody;
import com.velreren.yangmei.BeanBody.Body.SimpleOrder;
import com.velreren.yangmei.BeanBody.Body.SportMatchBody;
import com.velreren.yangmei.BeanBody.Body.StatuBody;
import com.velreren.yangmei.BeanBody.Body.TeamBody;
import com.velreren.yangmei.BeanBody.Body.UserBody;
import com.velreren.yangmei.BeanBody.Body.VenueBody;
import com.velreren.yangmei.BeanBody.Body.VersionBody;
import com.velreren.yangmei.BeanBody.Body.VideoBody;
import com.velreren.yangmei.BeanBody.Body.YmRecordBody;
import com.velreren.yangmei.BeanBody.Body.ZiXunBody;
import com.velreren.yangmei.BeanBody.Inner.ApplyUserBean;
import com.velreren.yangmei.BeanBody.Inner.CircleInner;
import com.velreren.yangmei.BeanBody.Inner.CompeInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTagInner;
import com.velreren.yangmei.BeanBody.Inner.CompeTypeInner;
import com.velreren.yangmei.BeanBody.Inner.CourseInfo;
import com.velreren.yangmei.BeanBody.Inner.NeedBean;
import com.velreren.yangmei.BeanBody.Inner.StarBean;
import com.velreren.yangmei.BeanBody.Inner.TechBanner;
import com.velreren.yangmei.BeanBody.Inner.TechPics;
import com.velreren.yangmei.BeanBody.Inner.TrainBean;
import com.velreren.yangmei.Utils.Tencent.WXPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface APIStores {
    //1.1启动页图片接口
    @GET("Index/getStartImg")
    Call<HttpResult<String>> getStartImg();

    //1.2检查更新接口
    @GET("index/checkUpdate")
    Call<HttpResult<VersionBody>> checkUpdate(@Query("version") String version);

    /**
     * ****************************************index compe*********************************************
     */

    //2.1获取比赛动态api 竞赛首页接口
    @GET("competition/index_v2")
    Call<HttpResult<CompeIndexBody>> competitionIndex(@Query("session") String session);

    //2.2根据地区和赛事 筛选赛事列表。
    @GET("competition/getcomparrselect_v3")
    Call<HttpResult<List<CompeInner>>> getSelectCompeList(@Query("session") String session, @Query("itemid") String itemID,
                                                          @Query("areaid") String areaID, @Query("area_type") String areaType, @Query("page") int page);

    //2.3获取国内赛事
    @GET("competition/getBigMatchInfo")
    Call<HttpResult<SportMatchBody>> getSportMatchInfo(@Query("id") String id);

    //2.5根据关键词搜索比赛接口
    @GET("user/searchInfo_v3")
    Call<HttpResult<List<CompeInner>>> searchCompe(@Query("type") String type, @Query("text") String text);

    //2.6竞赛资讯获取接口
    @GET("competition/getinfomation")
    Call<HttpResult<List<ZiXunBody>>> getInfomation(@Query("type") String type, @Query("searchitem") String searchitem,
                                                    @Query("page") int page);

    //2.7提交赛事评论
    @GET("competition/submitReview")
    Call<HttpResult<String>> submitReview(@Query("session") String session, @Query("id") String id,
                                          @Query("floor_id") String floor_id, @Query("type") String type,
                                          @Query("content") String content);


    /**
     * ****************************************index choice*********************************************
     */

    //3.1根据地区、运动项目 筛选场馆列表
    @GET("index/getvlist_v2")
    Call<HttpResult<List<VenueBody>>> getVenueList(@Query("long") double lng, @Query("lat") double lat,
                                                   @Query("type_id") String type_id, @Query("page") int page);

    //3.2根据关键词搜索人接口
    @GET("user/searchInfo_v2")
    Call<HttpResult<List<NearBody>>> searchUser(@Query("type") String type, @Query("text") String text);

    //3.3根据关键词搜索圈子接口
    @GET("user/searchInfo_v2")
    Call<HttpResult<List<CircleInner>>> searchCircle(@Query("type") String type, @Query("text") String text);

    //3.4根据地位信息获取附近的人
    @GET("index/getpeople_v2")
    Call<HttpResult<List<NearBody>>> getNearPeople(@Query("session") String session, @Query("long") double lng,
                                                   @Query("lat") double lat, @Query("page") int page);

    //3.5举办圈子
    @GET("qzone/setqzone")
    Call<HttpResult<String>> publishQzone(@Query("session") String session, @Query("name") String name,
                                          @Query("pic") String pic, @Query("tag") String tag, @Query("hobbytype") int hobbytype,
                                          @Query("province") String province, @Query("city") String city, @Query("diy_tag") String diy_tag);

    //3.6获取热点圈子， 未登录时可取
    @GET("qzone/getHotCircle")
    Call<HttpResult<List<CircleInner>>> getSportList(@Query("session") String session, @Query("page") int page);

    //3.7获取我的兴趣圈子。
    @GET("qzone/hobbylist")
    Call<HttpResult<List<CircleInner>>> getHobbylist(@Query("session") String session, @Query("qtype") String qtype,
                                                     @Query("page") int page);

    //3.8取圈子消息
    @GET("qzone/getQMessage")
    Call<HttpResult<List<QZoneMsgBody>>> getQzoneMsg(@Query("session") String session, @Query("page") int page);

    //38已读
    @GET("qzone/readQmessage")
    Call<HttpResult<String>> readQmessage(@Query("id") String id, @Query("msg_type_id") String msg_type_id);

    //3.9根据圈子id取圈子
    @GET("qzone/getQuanziById")
    Call<HttpResult<CircleInner>> getQuanziById(@Query("session") String session, @Query("id") String id);

    //3.10根据圈子id取圈子动态
    @GET("qzone/getGfqzById")
    Call<HttpResult<OfficialBody>> getOfficialDongTai(@Query("session") String session, @Query("id") String id,
                                                      @Query("page") int page);

    //3.11关注
    @GET("qzone/focusQZone")
    Call<HttpResult<String>> focusQZone(@Query("session") String session, @Query("qid") String qid);

    //3.12删圈子
    @GET("qzone/delQz")
    Call<HttpResult<String>> delQZone(@Query("session") String session, @Query("id") String id);

    //3.13根据圈子tag加载该圈子动态列表接口
    @GET("qzone/getlist")
    Call<HttpResult<List<CircleInner>>> getCircleList(@Query("session") String session, @Query("tid") String tid,
                                                      @Query("type") String type, @Query("page") int page);

    /**
     * ************************************index choice*************************************
     */


    //4.1取列表
    @GET("qzone/newIndex")
    Call<HttpResult<HotBody>> getOfficialList(@Query("session") String session, @Query("page") int page);


    //413评论列表
    @GET("qzone/getcomments")
    Call<HttpResult<List<DongTaiBody>>> getDongTaiList(@Query("session") String session, @Query("qid") String qid,
                                                       @Query("page") int page);

    //414评论圈列表
    @GET("qzone/getallreply")
    Call<HttpResult<AllReplyBody>> getDongTaiReply(@Query("qcid") String qcid, @Query("page") int page);

    //415评论圈发布
    @GET("qzone/updateQZone")
    Call<HttpResult<String>> replyComment(@Query("session") String session, @Query("msgtype") String msgtype,
                                          @Query("qid") String qid, @Query("msgtext") String msgtext,
                                          @Query("ruserid") String ruserid, @Query("qiid") String qiid);

    //416评论点赞取消点赞
    @GET("qzone/updateQZone")
    Call<HttpResult<String>> zanComment(@Query("session") String session, @Query("msgtype") String msgtype,
                                        @Query("qid") String qid, @Query("msgtext") String msgtext,
                                        @Query("ruserid") String ruserid, @Query("qiid") String qiid);

    //417发布动态
    @GET("qzone/updateQZone")
    Call<HttpResult<String>> updateQZone(@Query("session") String session, @Query("msgtype") String msgtype,
                                         @Query("qid") String qid, @Query("msgtext") String msgtext,
                                         @Query("pic") String pic, @Query("video") String video, @Query("ruserid") String ruserid);

    //418删动态
    @GET("qzone/delQzDt")
    Call<HttpResult<String>> delQzDt(@Query("session") String session, @Query("id") String id);


    /**
     * ********************************************user center**********************************************
     */


    //5.1钱包明细
    @GET("whoami/zjmx")
    Call<HttpResult<List<InOutBody>>> getInoutList(@Query("session") String session, @Query("page") int page);

    //5.2根据条件获取订单信息列表（课程列表）
    @GET("order/getinfo")
    Call<HttpResult<ArrayList<OrderBody>>> getOrderList(@Query("type") String type, @Query("session") String session,
                                                        @Query("page") int page);


    //5.3生成订单
    @GET("order/setinfo")
    Call<HttpResult<OrderPayBody>> orderGenerate(@Query("session") String session, @Query("cid") String cid);

    //5.4删除订单
    @GET("order/delOrder")
    Call<HttpResult<String>> orderDel(@Query("session") String session, @Query("id") String id);

    //5.5确认学习
    @GET("order/confirmStudy")
    Call<HttpResult<String>> confirmOrder(@Query("session") String session, @Query("cors_ord_id") String cors_ord_id);

    //5.6发起退款
    @GET("order/sqtk")
    Call<HttpResult<String>> orderSqtk(@Query("session") String session, @Query("cors_ord_id") String cors_ord_id);

    //5.7供应商端订单列表
    @GET("order/getOrderOwner")
    Call<HttpResult<ArrayList<OrderBody>>> getOrderOwner(@Query("type") String type, @Query("session") String session,
                                                         @Query("page") int page);

    //5.9我的赛事
    @GET("competition/getmycomplist_v2")
    Call<HttpResult<List<CompeInner>>> getMyCompelist(@Query("session") String session, @Query("page") int page);

    //5.10关注用户
    @GET("user/focusUser")
    Call<HttpResult<String>> focusUser(@Query("session") String session, @Query("uid") String uid);

    //5.10.1关注赛事
    @GET("competition/likecomp")
    Call<HttpResult<String>> focusSaishi(@Query("session") String session, @Query("cid") String cid);

    //5.11赠送云朵
    @GET("user/giveYm_v2")
    Call<HttpResult<String>> giveYm(@Query("session") String session, @Query("uid") String uid,
                                    @Query("qiid") String qiid, @Query("ym_number") String ym_number);

    //5.12根据赛事获取报名链接
    @GET("competition/getEnrollUrl")
    Call<HttpResult<String>> getEnrollUrl(@Query("session") String session, @Query("id") String id);

    //5.13校验聊天室密码
    @GET("competition/checkChatPwd")
    Call<HttpResult<String>> checkChatPwd(@Query("id") String id, @Query("pwd") String pwd);

    //5.14获取赛事信息
    @GET("competition/getCompOne_v3")
    Call<HttpResult<CompeInner>> getCompOne(@Query("session") String session, @Query("id") String id);

    //5.15获取赛事播报评论列表
    @GET("competition/getBobaoComment")
    Call<HttpResult<BroadCommentBody>> getBoBaoComment(@Query("id") String id, @Query("page") int page);

    //5.16获取赛事成绩
    @GET("competition/scoreBookList_v2")
    Call<HttpResult<ResultBody>> getCompeResult(@Query("compid") String compid);


    /**
     * ***************************************** other action*****************************************
     */

    //6.1提交登录、注册接口
    @GET("login/login_v2")
    Call<HttpResult<String>> loginLogin(@Query("tel") String tel, @Query("psw") String psw, @Query("jpush_id") String jpush_id);

    //6.2注册前提交验证码
    @GET("login/sms")
    Call<HttpResult<String>> loginSms(@Query("tel") String tel);

    //6.3注册前校验验证码
    @GET("login/checktel")
    Call<HttpResult<String>> loginChecktel(@Query("tel") String tel, @Query("code") String code);

    //6.4注册提交
    @GET("login/register")
    Call<HttpResult<String>> loginRegister(@Query("pwd") String pwd, @Query("tel") String tel,
                                           @Query("code") String code, @Query("jpush_id") String jpush_id);

    //6.5提交手机号登录验证码
    @GET("login/sms2")
    Call<HttpResult<String>> loginSms2(@Query("tel") String tel);

    //6.5.1第三方登录
    @GET("login/third_login")
    Call<HttpResult<String>> thirdLogin(@Query("open_id") String open_id, @Query("nickname") String nickname,
                                        @Query("head_pic") String head_pic, @Query("jpush_id") String jpush_id);

    //6.5.2第三方注册
    @GET("login/third_register")
    Call<HttpResult<String>> thirdRegister(@Query("open_id") String open_id, @Query("nickname") String nickname,
                                           @Query("head_pic") String head_pic, @Query("tel") String tel,
                                           @Query("tags") String tags, @Query("jpush_id") String jpush_id);

    //6.5.3老账号绑定手机号
    @FormUrlEncoded
    @POST("login/setTel")
    Call<HttpResult<String>> oldAccountSetTel(@Field("username") String username, @Field("tel") String tel,
                                              @Field("code") String code);

    //6.6修改手机号验证码
    @GET("user/edittel")
    Call<HttpResult<String>> edittel(@Query("session") String session, @Query("newtel") String newtel,
                                     @Query("code") String code);

    //6.7修改密码
    @GET("user/editpwd")
    Call<HttpResult<String>> editpwd(@Query("session") String session, @Query("newpwd") String newpwd,
                                     @Query("oldpwd") String oldpwd);

    //6.8根据手机号修改密码
    @GET("login/setpsw")
    Call<HttpResult<String>> setpsw(@Query("pwd") String pwd, @Query("tel") String tel, @Query("code") String code);

    //6.9获取登陆用户信息，根据登录用户session
    @GET("user/getinfo_v2")
    Call<HttpResult<UserBody>> selfInfo(@Query("session") String session);

    //6.10设置登陆用户基本资料
    @GET("user/setinfo")
    Call<HttpResult<String>> setUserInfo(@Query("session") String session, @Query("nick") String nick,
                                         @Query("birthday") String birthday, @Query("age") String age, @Query("sex") String sex,
                                         @Query("prov_id") String prov_id, @Query("city_id") String city_id, @Query("avater") String avater, @Query("tags") String tags);

    //6.11获取其他用户资料信息
    @GET("user/gettainfo")
    Call<HttpResult<UserBody>> otherInfo(@Query("session") String session, @Query("taid") String taid);

    //6.12获取团队教练列表
    @GET("whoami/gettechlist")
    Call<HttpResult<ArrayList<CompeTypeInner>>> getTeachList();

    //6.12.1获取用户标签列表
    @GET("user/getusertags")
    Call<HttpResult<List<CompeTagInner>>> getUserTags();

    //6.13获取关注或粉丝接口fans、follow、recent_fans
    @GET("user/getfollows_v2")
    Call<HttpResult<List<NearBody>>> getFanOrFollow(@Query("session") String session, @Query("userid") String userid
            , @Query("ftype") String ftype, @Query("page") int page);

    //6.14历史记录
    @GET("user/hx_history")
    Call<HttpResult<List<TeamBody>>> getHistory(@Query("session") String session, @Query("type") String type,
                                                @Query("page") int page);

    //6.15获取教练个人信息
    @GET("whoami/gettechinfo")
    Call<HttpResult<CoachBody>> getCoachInfo(@Query("session") String session);

    //6.17 世界大赛二级系列接口
    @GET("competition/getbroadtime")
    Call<HttpResult<List<BroadTimeBody>>> getBroadTime(@Query("id") String id);


    //6.18反馈
    @GET("user/feedback")
    Call<HttpResult<String>> feedBack(@Query("session") String session, @Query("content") String content);


    //6.19云豆明细
    @GET("user/ymmx")
    Call<HttpResult<YmRecordBody>> getYmRecord(@Query("session") String session, @Query("page") int page);

    //6.20签到
    @GET("user/signYm")
    Call<HttpResult<String>> signYm(@Query("session") String session);


    /**
     * ************************************** team board *********************************************
     */

    //7.1设置组织机构基本信息接口
    @GET("whoami/setorginfo")
    Call<HttpResult<String>> setOrgInfo(@QueryMap HashMap<String, String> hashMap);

    //7.2获取组织机构、教练基本信息接口
    @GET("whoami/getorginfo")
    Call<HttpResult<OrgInfoBody>> getOrgInfo(@Query("uid") String uid);

    //7.2.1课程发布
    @GET("whoami/setclassinfo")
    Call<HttpResult<String>> publishKc(@QueryMap HashMap<String, String> hashMap);

    //7.3课程查询
    @GET("whoami/getclasslist")
    Call<HttpResult<List<KeChengBody>>> getKCList(@Query("session") String session, @Query("uid") String uid,
                                                  @Query("page") int page);

    //7.3.1获取教练个人信息
    @GET("whoami/myindex")
    Call<HttpResult<CoachBody>> getCoachIndex(@Query("uid") String uid);

    //7.4设置/修改个人【教练】基本信息接口
    @GET("whoami/setbaseinfo")
    Call<HttpResult<String>> setCoachInfo(@QueryMap HashMap<String, String> hashMap);

    //7.5直接报名接口
    @GET("whoami/setIsOrder")
    Call<HttpResult<String>> setIsOrder(@Query("session") String session);

    //7.6支付宝账号
    @GET("whoami/getTechAlipayAccount")
    Call<HttpResult<String>> getAlipayAccount(@Query("session") String session);

    //7.7套餐包查询
    @GET("Course/myPack")
    Call<HttpResult<PackBody>> getMyPack(@Query("session") String session);

    //7.8现金明细列表
    @GET("Course/getMoneyList")
    Call<HttpResult<List<InOutBody>>> getMoneyList(@Query("session") String session, @Query("year") String year,
                                                   @Query("month") String month, @Query("page") int page);

    //7.9课程订单列表
    @GET("Course/getOrderList_course")
    Call<HttpResult<List<BuyOrder>>> getCourseOrders(@Query("session") String session, @Query("type") String type, @Query("page") int page);

    //7.9.1退款订单列表
    @GET("Course/getOrderList_back")
    Call<HttpResult<List<RefundBody>>> getRefundOrders(@Query("session") String session, @Query("type") String type, @Query("page") int page);

    //7.9.2删除订单
    @GET("Course/deleteOrder_v2")
    Call<HttpResult<String>> deleteOrder(@Query("session") String session, @Query("id") String id, @Query("type") String type);

    //7.10//12 取套餐包余额
    @GET("whoami/getPacketMoney")
    Call<HttpResult<PacketBody>> getPacketMoney(@Query("session") String session);

    //7.11获取提款账号
    @GET("user/getTkAccount")
    Call<HttpResult<String>> getTkAccount(@Query("session") String session);

    //7.12//请求提现
    @GET("Course/tx_v2")
    Call<HttpResult<String>> getCash(@Query("session") String session, @Query("money") String money);

    //7.13设置用户提款账号
    @GET("user/addTkAccount")
    Call<HttpResult<String>> addTkAccount(@Query("session") String session, @Query("account") String account);


    /**
     * Sends only the session as a query parameter. The converter must be able to map the payload
     * into StatuBody inside the usual HttpResult wrapper, so a change to the server's JSON shape
     * needs a matching change to that bean. It sits between the withdrawal-account calls and the
     * application calls, but it shares no state with them: any order between these requests is
     * left to the caller.
     */
    @GET("Course/imgAndOrderTake")
    Call<HttpResult<StatuBody>> imgAndOrderTake(@Query("session") String session);

    //7.14申请用户
    @GET("apply/setorginfo")
    Call<HttpResult<String>> applyOrg(@QueryMap HashMap<String, String> hashMap);

    //7.15查询用户申请结果
    @GET("apply/getExamineResult")
    Call<HttpResult<ApplyBody>> applyResult(@Query("session") String session);

    //7.16//机构重新申请信息
    @GET("apply/resetorginfo")
    Call<HttpResult<String>> reApplyOrg(@QueryMap HashMap<String, String> hashMap);

    //7.17//教练重新申请信息
    @GET("apply/resettechinfo")
    Call<HttpResult<String>> reApplyCoach(@QueryMap HashMap<String, String> hashMap);

    //7.18根据赛事获取播报列表
    @GET("competition/getbroadlist")
    Call<HttpResult<List<BroadBody>>> getBroadList(@Query("session") String session, @Query("compid") String compid,
                                                   @Query("timestamp") String timestamp, @Query("time_part") String time_part);

    //7.19根据赛事获取公告列表
    @GET("competition/getnoticelist")
    Call<HttpResult<List<GongGaoBody>>> getNoticeList(@Query("session") String session, @Query("compid") String compid);


    /**
     * *************************************train center*************************************************
     */

    //8.1请求登陆学生信息和套餐列表
    @GET("Course/getTrainList")
    Call<HttpResult<List<TrainBean>>> getTrainList(@Query("session") String session, @Query("id") String id,
                                                   @Query("lng") double lng, @Query("lat") double lat, @Query("sort") String sort,
                                                   @Query("type") String type, @Query("key") String key, @Query("page") int page);

    //8.2添加收藏/取消收藏
    @GET("Course/setCollection")
    Call<HttpResult<String>> setCollection(@Query("session") String session,
                                           @Query("type") String type, @Query("id") String id);

    //8.3添加约课信息
    @GET("Course/makeAppointment")
    Call<HttpResult<String>> makeStudy(@Query("session") String session, @Query("id") String id);

    //8.4取消约课
    @GET("Course/setAppointmentStatus")
    Call<HttpResult<String>> setAppointmentStatus(@Query("session") String session
            , @Query("id") String id, @Query("type") String type);

    //8.5获取配置信息支付宝id
    @GET("Course/buy")
    Call<HttpResult<String>> courseBuy(@Query("session") String session, @Query("id") String id, @Query("type") String type);

    //8.6云豆支付查看课程
    @GET("Course/confirmOrder")
    Call<HttpResult<String>> courseConfirm(@Query("session") String session, @Query("id") String id);

    //8.8请求机构学生详情信息
    @GET("Course/getOrgInfo")
    Call<HttpResult<CoachBody2>> getOrgInfo(@Query("session") String session, @Query("id") String id);

    //8.9请求学生详情信息
    @GET("Course/getCoachInfo")
    Call<HttpResult<CoachBody2>> getCoachInfo(@Query("session") String session, @Query("id") String id);

    //8.9.2根据教练id获取约课学员ID
    @GET("Course/getAppointmentList")
    Call<HttpResult<List<ApplyUserBean>>> getAppointmentList(@Query("session") String session,
                                                             @Query("id") String id, @Query("page") int page);


    //8.10请求收藏列表接口
    @GET("Course/getCollectList")
    Call<HttpResult<List<TrainBean>>> getCollect(@Query("session") String session, @Query("lat") double lat, @Query("lng") double lng, @Query("page") int page);

    //8.11请求套餐列表和地理位置信息，根据机构id请求其旗下套餐列表
    @GET("Course/getCourseList")
    Call<HttpResult<List<CourseInfo>>> getCourseList(@Query("session") String session, @Query("id") String id, @Query("page") int page);

    //8.12请求banner列表接口
    @GET("Course/getBanner")
    Call<HttpResult<List<TechBanner>>> courseGetBanner();

    //8.13退款申请
    @GET("Course/refund")
    Call<HttpResult<String>> courseRefund(@Query("session") String session, @Query("id") String id);

    //8.14请求作品秀接口
    @GET("Course/getZpxList_index")
    Call<HttpResult<List<TechPics>>> courseGetZpxListIndex();

    //8.15获取服务种类列表
    @GET("Course/getServeList")
    Call<HttpResult<List<ServeBody>>> getServeList();

    //8.16请求拼团信息列表
    @GET("Course/getFxqList")
    Call<HttpResult<NeedBody>> courseGetFxqList(@Query("page") int page);

    //8.17需求列表接口
    @GET("Course/getNeedList")
    Call<HttpResult<List<NeedBean>>> getNeedList(@Query("session") String session, @Query("id") String id,
                                                 @Query("sort") String sort, @Query("level") String level, @Query("sex") String sex,
                                                 @Query("age") String age, @Query("province") String province, @Query("city") String city,
                                                 @Query("county") String county, @Query("key") String key, @Query("page") int page);

    //8.18获取对应明星
    @GET("Course/getStarInfo")
    Call<HttpResult<StarBean>> getStarInfo(@Query("id") String id);

    //8.18.1明星列表
    @GET("Course/getStarList")
    Call<HttpResult<List<StarBean>>> getStarList(@Query("session") String session, @Query("page") int page);


    /**
     * ***************************************** train home ***************************
     */

    //9.1取拼团订单
    @GET("Course/getOrderList_need")
    Call<HttpResult<List<NeedOrderBody>>> getNeedOrders(@Query("session") String session, @Query("type") String type, @Query("page") int page);

    //9.2发拼团
    @FormUrlEncoded
    @POST("Course/setNeed")
    Call<HttpResult<String>> publishNeed(@Field("session") String session, @Field("type_id") String type_id,
                                         @Field("title") String title, @Field("tel") String tel, @Field("class_time") String class_time,
                                         @Field("class_address") String class_address, @Field("class_one_time") String class_one_time,
                                         @Field("class_one_num") String class_one_num, @Field("class_one_price") String class_one_price,
                                         @Field("info") String info, @Field("area_pay") String area_pay,
                                         @Field("student_num") String student_num, @Field("coach_level") String coach_level,
                                         @Field("coach_sex") String coach_sex, @Field("coach_age") String coach_age,
                                         @Field("province") String province, @Field("city") String city, @Field("county") String county);

    //9.3改拼团
    @FormUrlEncoded
    @POST("Course/editNeed")
    Call<HttpResult<String>> editNeed(@Field("session") String session, @Field("type_id") String type_id,
                                      @Field("title") String title, @Field("tel") String tel, @Field("class_time") String class_time,
                                      @Field("class_address") String class_address, @Field("class_one_time") String class_one_time,
                                      @Field("class_one_num") String class_one_num, @Field("class_one_price") String class_one_price,
                                      @Field("info") String info, @Field("area_pay") String area_pay, @Field("student_num") String student_num,
                                      @Field("coach_level") String coach_level, @Field("coach_sex") String coach_sex,
                                      @Field("coach_age") String coach_age, @Field("province") String province,
                                      @Field("city") String city, @Field("county") String county, @Field("id") String id);

    @FormUrlEncoded
    @POST("Course/setCoach")
    Call<HttpResult<String>> applyCoach(@Field("session") String session, @Field("name") String name,
                                        @Field("sex") String sex, @Field("tel") String tel, @Field("type_id") String type_id,
                                        @Field("province") String province, @Field("city") String city, @Field("img") String img);

    /**
     * Overloads the QueryMap-based applyOrg above, which GETs apply/setorginfo. This version
     * form-POSTs a fixed set of fields to Course/setOrg, and Java picks between the two by
     * argument types: seven Strings select this one, a HashMap selects the other. A change to
     * either signature can silently redirect callers to the other endpoint, so check call sites
     * when editing. Empty strings are still sent as empty fields; only null values are dropped.
     */
    @FormUrlEncoded
    @POST("Course/setOrg")
    Call<HttpResult<String>> applyOrg(@Field("session") String session, @Field("org_name") String org_name,
                                      @Field("real_name") String real_name, @Field("tel") String tel, @Field("type_id") String type_id,
                                      @Field("province") String province, @Field("city") String city);


    /**
     * ********************************* train center edit ***********************
     */

    //10.1设置/修改教练、领队、运动员基本信息
    @FormUrlEncoded
    @POST("Course/setCoachInfo")
    Call<HttpResult<String>> setCoachInfo(@Field("session") String session, @Field("age") String age,
                                          @Field("height") String height, @Field("weight") String weight, @Field("coach_age") String coach_age,
                                          @Field("address") String address, @Field("tablet") String tablet, @Field("info") String info,
                                          @Field("honor_text") String honor_text, @Field("honor_img") String honor_img, @Field("lng") double lng,
                                          @Field("lat") double lat, @Field("area") String area);

    //10.2获取机构信息编辑
    @GET("Course/getOrgInfo_eidt")
    Call<HttpResult<OrgBody>> getOrgInfoEdit(@Query("session") String session);

    //10.3吧台优惠套餐创建
    @FormUrlEncoded
    @POST("Course/setPayCard")
    Call<HttpResult<String>> setPayCard(@Field("session") String session, @Field("name") String name,
                                        @Field("price") String price, @Field("type_id") String type_id, @Field("info") String info);

    //10.3.1更新
    @FormUrlEncoded
    @POST("Course/setPayCard_edit")
    Call<HttpResult<String>> setPayCardEdit(@Field("session") String session, @Field("name") String name,
                                            @Field("price") String price, @Field("type_id") String type_id, @Field("info") String info,
                                            @Field("id") String id);

    //10.4创建课程套餐
    @FormUrlEncoded
    @POST("Course/setCourse")
    Call<HttpResult<String>> setCourse(@Field("session") String session, @Field("name") String name,
                                       @Field("class_one_time") String class_one_time, @Field("class_one_num") String class_one_num,
                                       @Field("class_one_price") String class_one_price, @Field("student_num") String student_num,
                                       @Field("type_id") String type_id, @Field("class_time") String class_time,
                                       @Field("info") String info, @Field("class_address") String class_address, @Field("area_pay") String area_pay);

    //10.5获取教练信息编辑
    @GET("Course/getCoachInfo_edit")
    Call<HttpResult<CoachEditBody>> getCoachInfoEdit(@Query("session") String session);

    //10.5.1设置明星
    @FormUrlEncoded
    @POST("Course/setStar")
    Call<HttpResult<String>> setStar(@Field("session") String session, @Field("name") String name,
                                     @Field("info") String info, @Field("head") String head, @Field("sex") String sex);

    //10.5.2修改
    @FormUrlEncoded
    @POST("Course/setStar_edit")
    Call<HttpResult<String>> setStarEdit(@Field("session") String session, @Field("id") String id,
                                         @Field("name") String name, @Field("info") String info,
                                         @Field("head") String head, @Field("sex") String sex);

    //10.7 修改课程套餐
    @FormUrlEncoded
    @POST("Course/setCourse_edit")
    Call<HttpResult<String>> setCourseEdit(@Field("session") String session, @Field("id") String id,
                                           @Field("name") String name, @Field("class_one_time") String class_one_time,
                                           @Field("class_one_num") String class_one_num, @Field("class_one_price") String class_one_price,
                                           @Field("student_num") String student_num, @Field("type_id") String type_id,
                                           @Field("class_time") String class_time, @Field("info") String info,
                                           @Field("class_address") String class_address, @Field("area_pay") String area_pay);

    //10.8移除课程建的服务
    @GET("Course/deleteCourse")
    Call<HttpResult<String>> delectCourse(@Query("session") String session, @Query("id") String id, @Query("type") String type);

    //10.9设置机构认证图片
    @FormUrlEncoded
    @POST("Course/setOrgIdent")
    Call<HttpResult<String>> setOrgIdent(@Field("session") String session, @Field("img") String img);

    //10.10获取封面图
    @GET("Course/getImgList")
    Call<HttpResult<List<CoverBody>>> getImgList(@Query("session") String session);

    //10.11设置封面图
    @FormUrlEncoded
    @POST("Course/setImgList")
    Call<HttpResult<String>> setImgList(@Field("session") String session, @Field("img") String imgList);

    //10.12删封面教练与套餐
    @GET("whoami/delCourse")
    Call<HttpResult<String>> delCourse(@Query("session") String session, @Query("id") String id);

    //10.13设置机构基本信息
    @FormUrlEncoded
    @POST("Course/setOrgInfo")
    Call<HttpResult<String>> setOrgInfo(@Field("session") String session, @Field("time") String time,
                                        @Field("tel") String tel, @Field("serve_id") String serve_id, @Field("address") String address,
                                        @Field("tablet") String tablet, @Field("info") String info, @Field("honor_text") String honor_text,
                                        @Field("honor_img") String honor_img, @Field("lng") double lng, @Field("lat") double lat);

    //10.16设置支付宝账号
    @FormUrlEncoded
    @POST("Course/setAlipay")
    Call<HttpResult<String>> setAlipay(@Field("session") String session, @Field("alipay") String alipay);


    /**
     * ************************************pay related method***************************************
     */

    //11.1请求支付宝支付参数
    @GET("Newpay/alipayorder1")
    Call<HttpResult<String>> aliPay(@Query("id") String id, @Query("appointment") String appointment);

    //11.2请求支付宝充值参数
    @GET("Newpay/alipayorder2")
    Call<HttpResult<String>> aliPayCz(@Query("id") String id);

    //11.3请求微信支付参数
    @GET("Newpay/wxpayOrder1")
    Call<HttpResult<WXPayInfo>> wxPay(@Query("id") String id, @Query("appointment") String appointment);

    //11.4请求微信支付充值参数
    @GET("Newpay/wxpayOrder2")
    Call<HttpResult<WXPayInfo>> wxPayCz(@Query("id") String id);

    //11.5取云豆订单详情
    @GET("newpay/getOrder")
    Call<HttpResult<SimpleOrder>> getOrder(@Query("session") String session, @Query("id") String id);

    //11.6请求生成充值订单
    @GET("order/createCzOrder")
    Call<HttpResult<String>> createCzOrder(@Query("session") String session, @Query("price") String price);


    /**
     * **************************************file upload func**********************************
     */
    @Multipart
    @POST("index/imgupload")
    Call<HttpResult<String>> uploadFile(@Part("type") RequestBody type,
                                        @Part MultipartBody.Part file);

    @Multipart
    @POST("http://api.imgupload.example/api/public")
    Call<ResponseBody> uploadOtherImg(@Part("cf") RequestBody cf,
                                      @Part MultipartBody.Part file);

    @GET
    Call<ResponseBody> loadFile(@Url String url);

    @Multipart
    @POST("index/uploadVideo")
    Call<HttpResult<VideoBody>> uploadVideo(@Part MultipartBody.Part file, @Part MultipartBody.Part file2);

    @GET
    Call<ResponseBody> getWxToken(@Url String url);

}
