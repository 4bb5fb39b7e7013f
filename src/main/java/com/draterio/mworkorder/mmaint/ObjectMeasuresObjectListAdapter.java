/*
 * Feeds the equipment object list of the object measures screen, limited to objects that have at
 * least one row in equipment_object_param. defineForm declares the equipment_object columns plus a
 * left outer join to equipment_object_address. getCustomWhere and getCustomOrder add the
 * restrictions, search and sort, and customBindView fills each row's detail text from the
 * resulting cursor. The user type is looked up once from MobileConfig and kept in appMode; it
 * decides both which detail fields a row shows and which columns the search text is matched
 * against. The owning ObjectMeasuresObjectList provides the intent extras, the search layout, the
 * caller value, error tracing and the row count display.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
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

final class ObjectMeasuresObjectListAdapter extends
		CustomizableSectionedListAdapter {

	/**
	 * User type cached on first use by customBindView or getCustomWhere, whichever runs first;
	 * null until then.
	 */
	private UserType appMode;

	/**
	 * Owning screen, used for its intent, layout, caller value, error tracing and row count
	 * display.
	 */
	final ObjectMeasuresObjectList objectList;
	public ObjectMeasuresObjectListAdapter(ObjectMeasuresObjectList objectList, CustomizableActivity context) {
		// Each row uses the object_overview_item layout, and the mch_name cursor column is handed
		// to the sectioned base adapter.
		super(context, R.layout.object_overview_item, "equipment_object__mch_name");
		this.objectList = objectList;
	}

	/**
	 * Joins the non-empty address parts in the order 1, 2, 4, 3, 6, 7 with ", " and falls back to
	 * "latitude,longitude" only when no part is present. For example, address1 "Main St 5",
	 * address2 null and address4 "Springfield" give "Main St 5, Springfield". With every part
	 * empty, latitude "59.3" and longitude "18.0" give "59.3,18.0", with no space after the comma.
	 */
	private String formatAddress(String address1, String address2, String address4, String address3, String address6, String address7, String latitude, String longitude)
	{
		String addressInfo = "";

		try
		{
			if (!StringUtils.isNullOrEmpty(address1)) {
				addressInfo = addressInfo + address1;
			}

			if (!StringUtils.isNullOrEmpty(address2)) {
				// The separator is added only once something is already in the result, so an empty
				// leading part never leaves a stray comma.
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

			// Coordinates are used only when both are non-empty and neither parses to -999;
			// short-circuit evaluation keeps parseDouble from running on empty text.
			if(StringUtils.isNullOrEmpty(addressInfo) && !StringUtils.isNullOrEmpty(longitude)&&
					!StringUtils.isNullOrEmpty(latitude)&& !(Double.parseDouble(longitude) == -999)&&
					!(Double.parseDouble(latitude) == -999))
			{
				addressInfo = latitude + "," +longitude;
			}
		}
		catch(Exception ex)
		{
			// A coordinate that is not a number makes parseDouble throw. The error is traced and
			// the text built so far is returned, which is always empty at that point.
			objectList.traceError(ex);
		}
		return addressInfo;
	}

	@Override
	protected final void customBindView(View view, SparseArray<View> holder, Context context, Cursor cursor) 
	{
		// Show different fields in UI according to the user type
		if (appMode == null)
			appMode = MobileConfig.getUserType();

		// Asset management rows show location on the left and position on the right. Every other
		// user type shows only the formatted address on the left and leaves the right view as it
		// was.
		if (appMode == UserType.AssetManagement) {
			TextView location = (TextView) holder.get(R.id.equipment_object__detail_left);
			location.setText(cursor.getString(cursor.getColumnIndex("equipment_object__mch_loc")));

			TextView position = (TextView) holder.get(R.id.equipment_object__detail_right);
			position.setText(cursor.getString(cursor.getColumnIndex("equipment_object__mch_pos")));
		}
		else{
			// Cursor columns are named table__column; these are the columns declared with view id
			// 0 in defineForm, read here by name.
			String address = formatAddress(
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_1")),
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_2")),
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_4")),
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_3")),
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_6")),
					cursor.getString(cursor.getColumnIndex("equipment_object_address__address_7")),
					cursor.getString(cursor.getColumnIndex("equipment_object__latitude")),
					cursor.getString(cursor.getColumnIndex("equipment_object__longitude")));
			
			TextView addressView = (TextView) holder.get(R.id.equipment_object__detail_left);
			addressView.setText(address);

		}
	}

	/**
	 * Three equipment_object columns are bound to views by id; the rest use id 0 and are only read
	 * in customBindView. The address table is added as a second table of the same query.
	 */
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
		ArrayList<ForeignKeyJoin> equipmentObjAddressJoins = new ArrayList<ForeignKeyJoin>();
		// Both joins are left outer, on mch_code and contract, so an object without an address row
		// still appears with null address columns, and the coordinate fallback then applies.
		equipmentObjAddressJoins.add(new ForeignKeyJoin("equipment_object", "mch_code", "mch_code", JoinType.LEFT_OUTER));
		equipmentObjAddressJoins.add(new ForeignKeyJoin("equipment_object", "contract", "contract", JoinType.LEFT_OUTER));
		TableTransaction equipmentObjAddress = new TableTransaction("equipment_object_address", OperationType.SELECT, equipmentObjAddressJoins);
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

	/**
	 * Sorts by object name ignoring case and appends the MAX_ROWS app parameter as a limit when it
	 * is set. For MAX_ROWS "500" the result is "equipment_object.mch_name COLLATE NOCASE limit
	 * 500".
	 */
	@Override
	protected final String getCustomOrder() {
        StringBuilder order = new StringBuilder();
        
        order.append("equipment_object.mch_name"); 
        order.append(" COLLATE NOCASE");

		String maxRows = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
		if (!StringUtils.isNullOrEmpty(maxRows)) {
			order.append(" limit ");
			order.append(maxRows);
		}

        return order.toString();
	}

	@Override
	protected final void onDataLoaded() {
		// Shows the loaded row count on the owning screen once the data has arrived.
		objectList.displayRowCount(this.getCount());
	}

	/**
	 * Builds the clause in stages: the measurement parameter existence check, an optional
	 * single-object restriction from the intent, an optional search, and finally an optional route
	 * restriction.
	 */
	@Override
	protected final String getCustomWhere() {
		if (appMode == null)
			appMode = MobileConfig.getUserType();

		// Both extras must be non-empty for the list to narrow to one object; a single extra on
		// its own is ignored.
		final String mchCode = objectList.getIntent().getStringExtra("MCH_CODE");
		final String contract = objectList.getIntent().getStringExtra("CONTRACT");
        StringBuilder where = new StringBuilder();
        
        //only objects that have measurement parameters
        where.append("EXISTS (select 1 from equipment_object_param where equipment_object_param.contract = equipment_object.contract and equipment_object_param.mch_code = equipment_object.mch_code)");

        //if an object is selected, restrict the list to that object
        if (!StringUtils.isNullOrEmpty(mchCode) && !StringUtils.isNullOrEmpty(contract))
        {
        	where.append(" and equipment_object.mch_code = '"+mchCode.replace("'", "''")+"'");
        	where.append(" and equipment_object.contract = '"+contract.replace("'", "''")+"'");
        }
        
        // The search text is matched anywhere in a field with like '%text%'; doubling quotes turns
        // O'Neil into O''Neil.
        String filter = ViewBinder.getValue(R.id.object_overview_search_criteria, objectList.mLayout);
        if(!StringUtils.isNullOrEmpty(filter)) {
        	// escape quotes so the search text stays inside the SQL literal
        	filter = filter.replace("'", "''");
        	where.append(" and ("); 
        	where.append("equipment_object.mch_code like '%").append(filter).append("%'");
			where.append(" or equipment_object.contract like '%").append(filter).append("%'");
			where.append(" or equipment_object.mch_name like '%").append(filter).append("%'");

			// The searched columns follow the same user type split as customBindView: location and
			// position for asset management, address columns otherwise.
			if (appMode == UserType.AssetManagement) {
				where.append(" or equipment_object.mch_loc like '%").append(filter).append("%'");
				where.append(" or equipment_object.mch_pos like '%").append(filter).append("%'");
			} else {
				where.append(" or equipment_object_address.def_address like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_1 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_2 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_3 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_4 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_5 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_6 like '%").append(filter).append("%'");
				where.append(" or equipment_object_address.address_7 like '%").append(filter).append("%'");
			}
        	where.append(")");
        }
        //check for route
        if(StringUtils.isNullOrEmpty(objectList.caller) || (!objectList.caller.equals("HOME") && !objectList.caller.equals("WO_CONTEXTMENU")))
        {
    		// The route restriction applies only when the caller is empty or is neither HOME nor
    		// WO_CONTEXTMENU, and the work_order_type setting is Route.
    		WorkOrderType woType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
			if (woType == WorkOrderType.Route) {
				// Checks that the current work order's wo_no is in mobile_route_work_order; an
				// empty result skips the restriction.
				String routeWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "wo_no", "wo_no='"+ValueLookup.get("work_order", "wo_no")+"'");
				if (!StringUtils.isNullOrEmpty(routeWoNo)) {
					// The clause always starts with the existence subquery, which contains the
					// word "where", so the route condition is joined with " and". It keeps only
					// objects listed in mobile_route_action for that work order.
					if (where.indexOf("where") < 0) {
						where.append(" where");
					} else {
						where.append(" and");
					}
			        where.append(" equipment_object.mch_code in (select mobile_route_action.mch_code from mobile_route_action where mobile_route_action.wo_no = '").append(routeWoNo).append("')");
				}
			}
        }
        
        // Always holds at least the existence check.
        return where.toString();
	}
}
