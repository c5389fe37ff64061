/*
 * Holder that wraps one list of AddressBookModel entries, which is set through either the
 * constructor or the setter and printed by toString.
 */
package com.zalrozo.app.zstyle.model;

import java.util.List;

/**
 * Description:通讯录类
 */
public class AddressBookMain {
    public AddressBookMain(){

    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through this
     * object.
     */
    public AddressBookMain(List<AddressBookModel> addressBookModel) {
        this.addressBookModel = addressBookModel;
    }

    private List<AddressBookModel> addressBookModel;
	
	public List<AddressBookModel> getAddressBookModel() {
        return addressBookModel;
    }

    public void setAddressBookModel(List<AddressBookModel> addressBookModel) {
		this.addressBookModel = addressBookModel;
	}

    /**
     * The output embeds the list's own toString, so a null list prints as addressBookModel=null.
     */
    @Override
    public String toString() {
        return "AddressBookMain{" +
                "addressBookModel=" + addressBookModel +
                '}';
    }
}
