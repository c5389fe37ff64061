/*
 * Static lookups that turn order type, payment type and order status codes (all compared as exact
 * strings) into Chinese display labels and matching prompt texts. Each method walks a fixed chain
 * of equals checks and falls back to an unknown-label string when no code matches.
 */
package com.zalrozo.app.zstyle.model;

/**
 * Description:订单的工具类
 */
public class OrderUtils {

    /**
     * Expects a non-null type, because equals is called on it directly. Matching is exact, so
     * "101" maps to a label while " 101" falls through to the unknown label.
     */
    public static String getOrderTypeCn(String type){
        if(type.equals("101")){
            return "机构课程订单";
        }else if(type.equals("102")){
            return "机构课程预约订单";
        }else if(type.equals("201")){
            return "抽奖游戏订单";
        }else if(type.equals("301")){
            return "签到活动订单";
        }else if(type.equals("401")){
            return "积分兑换订单";
        }else {
            return "未知订单";
        }
    }

    /**
     * Same exact-match rule as the order types, with its own set of codes and fallback label.
     */
    public static String getPayTypeCn(String type){
        if(type.equals("101")){
            return "支付宝";
        }else if(type.equals("201")){
            return "微信";
        }else if(type.equals("301")){
            return "银行分期";
        }else if(type.equals("401")){
            return "金币支付";
        }else {
            return "未知支付类型";
        }
    }

    /**
     * Codes 0 to 4, 7 and 8 are matched first. Any other code goes through Integer.valueOf, so a
     * non-numeric type throws NumberFormatException. For example, type "6" with reviewStatus "1"
     * skips the listed codes, passes 6>4 and returns the reviewed label, while type "5" with a
     * null reviewStatus falls through to the unknown label.
     */
    public static String getStatusCn(String type,String reviewStatus){
        if(type== null){
            return "未知状态";
        }else if(type.equals("0")){
            return "失效";
        }else if(type.equals("1")){
            return "待付款";
        }else if(type.equals("2")){
            return "待确认";
        }else if(type.equals("3")){
            return "已发货";
        }else if(type.equals("4")){
            return "已确认";
        }else if(type.equals("7")){
            return "待退款";
        }else if(type.equals("8")){
            return "已退款";
        }else if(Integer.valueOf(type)>4 && reviewStatus!= null && reviewStatus.equals("0")){
            return "待评价";
        }else if(Integer.valueOf(type)>4 && reviewStatus!= null && reviewStatus.equals("1")){
            return "已评价";
        }else{
            return "未知状态";
        }
    }

    /**
     * Uses the same branch order and parsing rule as getStatusCn, so for any given pair the two
     * methods pick corresponding branches.
     */
    public static String getStatusDo(String type,String reviewStatus){
        if(type== null){
            return "未知状态";
        }else if(type.equals("0")){
            return "如需购买请重新下单";
        }else if(type.equals("1")){
            return "请在下单后30分钟内完成付款";
        }else if(type.equals("2")){
            return "请及时去机构确认订单信息";
        }else if(type.equals("3")){
            return "已发货";
        }else if(type.equals("4")){
            return "7天内有问题可退课";
        }else if(type.equals("7")){
            return "请等待工作人员处理";
        }else if(type.equals("8")){
            return "你的款项已退款成功";
        }else if(Integer.valueOf(type)>4 && reviewStatus!= null && reviewStatus.equals("0")){
            return "真实的评价可以得到更好服务";
        }else if(Integer.valueOf(type)>4 && reviewStatus!= null && reviewStatus.equals("1")){
            return "感谢您的评价,我们会做的更好";
        }else{
            return "未知状态";
        }
    }
}
