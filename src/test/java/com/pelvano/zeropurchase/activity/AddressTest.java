/*
 * Tests the address book screen end to end against the test server, checking each step both on
 * screen and in the server's address list. The first test lists, adds, edits, makes default and
 * deletes addresses. The second reaches the same screen from the order form and checks which
 * address the form shows after one address is deleted and another is chosen. Both tests start from
 * an account that holds two addresses, and the first of these is the default.
 */
package com.pelvano.zeropurchase.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelvano.zeropurchase.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Addresses, and picking one for an order. */
public class AddressTest extends ShopperTest {

	@Test
	public void addressesAreListedAddedEditedMadeDefaultAndDeleted() throws Exception {
		login(USER, PASS);
		UserAddrActivity addrs = launch(UserAddrActivity.class, null);
		waitFor("the addresses", () -> addrs.addrList.getAdapter().getCount() == 2);
		// The set_default view doubles as a label: it reads as the default marker on the default
		// row and as a set-as-default button on every other row.
		assertEquals("默认地址", text(row(addrs.addrList, 0), R.id.set_default));
		assertEquals("设为默认", text(row(addrs.addrList, 1), R.id.set_default));

		// The header's right button opens an empty edit form, and the same button on that form
		// saves it.
		click(addrs, R.id.header_right);
		EditAddrActivity add = next(addrs, EditAddrActivity.class);
		add.name.setText("王芳");
		add.phone.setText("13700137000");
		add.address.setText("上海市浦东新区世纪大道1号");
		click(add, R.id.header_right);
		// The form finishing is taken as the save being done; returnTo then brings the list back
		// before its third row is checked.
		waitFor("the new address saved", add::isFinishing);
		returnTo(addrs, add);
		waitFor("the new address listed", () -> addrs.addrList.getAdapter().getCount() == 3);
		assertEquals("上海市浦东新区世纪大道1号", text(row(addrs.addrList, 2), R.id.addr_address));

		// Edit opens the same form filled in from the row, which the name field confirms.
		row(addrs.addrList, 2).findViewById(R.id.edit).performClick();
		EditAddrActivity edit = next(addrs, EditAddrActivity.class);
		assertEquals("王芳", edit.name.getText().toString());
		edit.address.setText("上海市浦东新区世纪大道2号");
		click(edit, R.id.header_right);
		waitFor("the address saved", edit::isFinishing);
		returnTo(addrs, edit);
		assertEquals("上海市浦东新区世纪大道2号", text(row(addrs.addrList, 2), R.id.addr_address));

		// Making the third row the default moves the default marker to it and turns the first row
		// back into a set-as-default button.
		row(addrs.addrList, 2).findViewById(R.id.set_default).performClick();
		waitFor("the new default", () -> "默认地址".equals(text(row(addrs.addrList, 2), R.id.set_default)));
		assertEquals("设为默认", text(row(addrs.addrList, 0), R.id.set_default));

		// The deleted row is the old default, so two addresses remain: the original second one at
		// index 0 and the edited, now default one at index 1.
		row(addrs.addrList, 0).findViewById(R.id.delete).performClick();
		waitFor("the address deleted", () -> addrs.addrList.getAdapter().getCount() == 2);
		assertEquals("已删除", lastToast());

		JSONArray held = asUser("/weidian/myAddress").getJSONArray("data");
		assertEquals(2, held.length());
		JSONObject added = held.getJSONObject(1);
		assertEquals("上海市浦东新区世纪大道2号", added.getString("address"));
		assertEquals(1, added.getInt("isDefault"));
		assertEquals(0, held.getJSONObject(0).getInt("isDefault"));
	}

	/** Opens the address list from the order form. */
	private static UserAddrActivity addresses(CreateOrderActivity form, int count) {
		// Clicking the address block opens the list screen. count is the number of rows to wait
		// for, so callers must pass what the server holds at that moment.
		click(form, R.id.address_linear);
		UserAddrActivity addrs = next(form, UserAddrActivity.class);
		waitFor("the addresses", () -> addrs.addrList.getAdapter().getCount() == count);
		return addrs;
	}

	@Test
	public void anAddressChosenFromTheOrderFormComesBackToItAndADeletedOneDoesNot() throws Exception {
		login(USER, PASS);
		CreateOrderActivity form = orderForm(2, -1, 0);
		UserAddrActivity addrs = addresses(form, 2);
		row(addrs.addrList, 0).findViewById(R.id.delete).performClick(); // the default, chosen on opening
		waitFor("the address deleted", () -> addrs.addrList.getAdapter().getCount() == 1);
		// Backing out without a choice leaves the form with a deleted address, so the form is
		// expected to show the reminder instead.
		click(addrs, R.id.header_back);
		returnTo(form, addrs);
		assertEquals(View.VISIBLE, form.addrRemind.getVisibility());

		UserAddrActivity again = addresses(form, 1);
		// Choosing the only remaining address and backing out puts that address on the form, and
		// the submitted order then carries it.
		row(again.addrList, 0).findViewById(R.id.set_default).performClick();
		settle();
		click(again, R.id.header_back);
		returnTo(form, again);
		assertEquals("浙江省杭州市滨江区江南大道588号 公司前台", form.addrAddress.getText().toString());

		click(form, R.id.submit_order);
		nextWhenAsked(form, OrderPayActivity.class);
		assertEquals("浙江省杭州市滨江区江南大道588号 公司前台", orders(0).getJSONObject(0).getString("customerAddr"));
	}
}
