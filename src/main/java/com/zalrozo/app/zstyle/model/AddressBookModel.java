package com.zalrozo.app.zstyle.model;

/**
 * 通讯录联系人
 */
public class AddressBookModel {
}
