package cn.norvemex.purchase.domain;

/**
 * Reply of User/search; nothing reads its members.
 */
public class HotWord {

}
