/*
 * Feeds the equipment object overview list with all equipment objects, optionally narrowed by the
 * search box and by the current route work order. defineForm selects from equipment_object and
 * left-joins def_equip_object_address on mch_code. getCustomWhere and getCustomOrder supply the
 * filtering and sort, and customBindView writes each row's detail text. The user type is read once
 * from MobileConfig into appMode; it chooses between location and position or a formatted address,
 * both for display and for the searched columns. The owning ObjectOverview provides the search
 * layout, the caller value, error tracing and the row count display.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableSectionedListAdapter;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;

final class ObjectOverviewAdapter extends
		CustomizableSectionedListAdapter {

	/**
	 * Cached user type, null until customBindView or getCustomWhere first reads it.
	 */
	private UserType appMode;
	
	final ObjectOverview overview;
	public ObjectOverviewAdapter(ObjectOverview overview, CustomizableActivity context) {
		// Uses the same row layout and mch_name cursor column as the object measures list.
		super(context, R.layout.object_overview_item, "equipment_object__mch_name");
		this.overview = overview;
	}

	/**
	 * Builds the address text only when def_address equals "yes", ignoring case, by joining the
	 * non-empty parts 1, 2, 4, 3, 6, 7 with ", ". Otherwise, or when every part is empty, it falls
	 * back to "latitude,longitude". For example, def_address "YES", address1 "Main St 5" and
	 * address3 "Springfield" give "Main St 5, Springfield". def_address "no" with latitude "59.3"
	 * and longitude "18.0" gives "59.3,18.0".
	 */
	private String formatAddress(String defAddress, String address1, String address2, String address4, String address3, String address6, String address7, String latitude, String longitude)
	{
		String addressInfo = "";
		
		try
		{
			// A null or empty def_address skips the address parts entirely, leaving only the
			// coordinate fallback.
			if (!TextUtils.isEmpty(defAddress))
			{
				if("yes".compareToIgnoreCase(defAddress) == 0)
				{
					if (!StringUtils.isNullOrEmpty(address1)) {
						addressInfo = addressInfo + address1;
					}

					if (!StringUtils.isNullOrEmpty(address2)) {
						// The comma goes in only after some text exists, so empty leading parts
						// leave no leading separator.
						addressInfo = addressInfo + (!StringUtils.isNullOrEmpty(addressInfo) ? ", " : "") + address2;
					}

					if (!StringUtils.isNullOrEmpty(address4)) {
						addressInfo = addressInfo + (!StringUtils.isNullOrEmpty(addressInfo)? ", " : "") + address4;
					}

					if (!StringUtils.isNullOrEmpty(address3)) {
						addressInfo = addressInfo + (!StringUtils.isNullOrEmpty(addressInfo)? ", " : "") + address3;
					}

					if (!StringUtils.isNullOrEmpty(address6)) {
						addressInfo = addressInfo + (!StringUtils.isNullOrEmpty(addressInfo)? ", " : "") + address6;
					}

					if (!StringUtils.isNullOrEmpty(address7)) {
						addressInfo = addressInfo + (!StringUtils.isNullOrEmpty(addressInfo)? ", " : "") + address7;
					}
				}
			}

			// Coordinates need both values non-empty and neither parsing to -999; if either check
			// fails, the result stays empty.
			if(StringUtils.isNullOrEmpty(addressInfo) && !StringUtils.isNullOrEmpty(longitude)&&
					!StringUtils.isNullOrEmpty(latitude) && !(Double.parseDouble(longitude) == -999)&&
					!(Double.parseDouble(latitude) == -999))
			{
				addressInfo = latitude + "," +longitude;
			}
		}
		catch(Exception ex)
		{
			// A non-numeric coordinate makes parseDouble throw; the error is traced and the empty
			// result is returned.
			overview.traceError(ex);
		}
		return addressInfo;
	}

	@Override
	protected final void customBindView(View view, SparseArray<View> holder, Context context, Cursor cursor) 
	{
		// Show different fields in UI according to the user type
		if (appMode == null)
			appMode = MobileConfig.getUserType();

		// Asset management rows show location on the left and position on the right; other user
		// types get only the address, in the left view.
		if (appMode == UserType.AssetManagement) {
			TextView location = (TextView) holder.get(R.id.equipment_object__detail_left);
			location.setText(cursor.getString(cursor.getColumnIndex("equipment_object__mch_loc")));

			TextView position = (TextView) holder.get(R.id.equipment_object__detail_right);
			position.setText(cursor.getString(cursor.getColumnIndex("equipment_object__mch_pos")));
		}
		else{
			// Reads the def_equip_object_address columns and the coordinates by their
			// table__column cursor names; they are selected with view id 0 in defineForm.
			String address = formatAddress(
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__def_address")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_1")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_2")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_4")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_3")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_6")),
					cursor.getString(cursor.getColumnIndex("def_equip_object_address__address_7")),
					cursor.getString(cursor.getColumnIndex("equipment_object__latitude")),
					cursor.getString(cursor.getColumnIndex("equipment_object__longitude")));
			
			TextView addressView = (TextView) holder.get(R.id.equipment_object__detail_left);
			addressView.setText(address);

		}
	}

	@Override
	protected final TransactionGroup defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		
		// #### Equipment object ###
		TableTransaction equipmentObject = new TableTransaction("equipment_object", OperationType.SELECT);
		equipmentObject.items.add(new ColumnInfo(R.id.equipment_object__mch_code,
				"mch_code",
				false,
				String.class,
				false, ""));
		equipmentObject.items.add(new ColumnInfo(R.id.equipment_object__contract,
				"contract",
				false, 
				String.class,
				false, ""));
		equipmentObject.items.add(new ColumnInfo(R.id.equipment_object__mch_name,
				"mch_name",
				false,
				String.class,
				false, ""));
		equipmentObject.items.add(new ColumnInfo(
				0, "mch_loc", false, String.class, false, ""));
		equipmentObject.items.add(new ColumnInfo(
				0, "mch_pos", false, String.class, false, ""));
		equipmentObject.items.add(new ColumnInfo(
				0, "latitude", false, String.class, false, ""));
		equipmentObject.items.add(new ColumnInfo(
				0, "longitude", false, String.class, false, ""));
		
		tables.add(equipmentObject);
		
		// #### Equipment object address ####
		ForeignKeyJoin equipmentObjAddressJoin = new ForeignKeyJoin("equipment_object", "mch_code", "mch_code", JoinType.LEFT_OUTER);
		// This is a single left outer join on mch_code only. Objects without an address row still
		// appear, with null address columns.
		TableTransaction equipmentObjAddress = new TableTransaction("def_equip_object_address", OperationType.SELECT, equipmentObjAddressJoin);
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "def_address", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_1", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_2", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_4", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_3", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_6", false, String.class, false, ""));
		equipmentObjAddress.items.add(new ColumnInfo(
				0, "address_7", false, String.class, false, ""));

		tables.add(equipmentObjAddress);
		
		
		return new TransactionGroup(tables);
	}

	@Override
	protected final String getCustomOrder() {
        StringBuilder order = new StringBuilder();
        
        order.append("equipment_object.mch_name"); 
        order.append(" COLLATE NOCASE");

		// When MAX_ROWS in metrix_app_params is set, it is appended as a limit after the
		// case-insensitive name sort, for example "equipment_object.mch_name COLLATE NOCASE limit
		// 500".
		String maxRows = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
		if (!StringUtils.isNullOrEmpty(maxRows)) {
			order.append(" limit ");
			order.append(maxRows);
		}

        return order.toString();
	}

	@Override
	protected final void onDataLoaded() {
		// Pushes the loaded row count to the overview screen.
		overview.displayRowCount(this.getCount());
	}

	/**
	 * There is no measurement parameter requirement here; the clause stays empty unless the search
	 * or the route restriction applies.
	 */
	@Override
	protected final String getCustomWhere() {

		if (appMode == null)
			appMode = MobileConfig.getUserType();

        StringBuilder where = new StringBuilder();
        
        // The text is matched anywhere in each field, and quotes are doubled so O'Neil becomes
        // O''Neil.
        String filter = ViewBinder.getValue(R.id.object_overview_search_criteria, overview.mLayout);
        if(!StringUtils.isNullOrEmpty(filter)) {
        	// escape quotes so the search text stays inside the SQL literal
        	filter = filter.replace("'", "''");
        	where.append("(");
        	where.append("equipment_object.mch_code like '%").append(filter).append("%'");
			where.append(" or equipment_object.contract like '%").append(filter).append("%'");
			where.append(" or equipment_object.mch_name like '%").append(filter).append("%'");

			// Asset management searches location and position; other user types search the default
			// address columns instead.
			if (appMode == UserType.AssetManagement) {
				where.append(" or equipment_object.mch_loc like '%").append(filter).append("%'");
				where.append(" or equipment_object.mch_pos like '%").append(filter).append("%'");
			} else {
				where.append(" or def_equip_object_address.def_address like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_1 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_2 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_3 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_4 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_5 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_6 like '%").append(filter).append("%'");
				where.append(" or def_equip_object_address.address_7 like '%").append(filter).append("%'");
			}
        	where.append(")");
        }
        //check for route
        if(StringUtils.isNullOrEmpty(overview.caller) || (!overview.caller.equals("HOME") && !overview.caller.equals("WO_CONTEXTMENU")))
        {
    		// The route restriction applies only when the caller is empty or is neither HOME nor
    		// WO_CONTEXTMENU, and the work_order_type setting is Route.
    		WorkOrderType woType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
			if (woType == WorkOrderType.Route) {
				// The current work order's wo_no must exist in mobile_route_work_order; the list
				// then keeps only objects named in mobile_route_action for it.
				String routeWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "wo_no", "wo_no='"+ValueLookup.get("work_order", "wo_no")+"'");
				if (!StringUtils.isNullOrEmpty(routeWoNo)) {
					// The clause may be empty or may hold only the filter; the loader puts the where
					// keyword in front of it, so only a filter needs an "and" here.
					if (where.length() > 0) {
						where.append(" and");
					}
			        where.append(" equipment_object.mch_code in (select mobile_route_action.mch_code from mobile_route_action where mobile_route_action.wo_no = '").append(routeWoNo).append("')");
				}
			}
        }
        
        // Returns an empty string when neither a search nor a route restriction applies.
        return where.toString();
	}
}
