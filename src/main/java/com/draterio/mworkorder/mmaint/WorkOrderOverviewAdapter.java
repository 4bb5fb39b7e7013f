/*
 * Binds each row of the work order overview list. defineForm selects the row columns from
 * mobile_work_order_overview. customBindView reads them back under the prefix
 * "mobile_work_order_overview__". From these it sets a type or priority icon, the scheduled date
 * range and a status line built from allocation, on-hold and return-travel state. It then switches
 * between an address layout for field service users and an object details layout for others.
 * Person id, user type, priority ids and decoded icons are loaded on first need and kept in fields
 * for the adapter's lifetime. Sort and filter come from the owning WorkOrderOverview, and
 * onDataLoaded feeds the applied filter back to it.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.DateRangeUtils;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.SettingsHelper;

import java.util.ArrayList;
import java.util.Date;

final class WorkOrderOverviewAdapter extends CustomizableListAdapter {
	final WorkOrderOverview overview;
	/**
	 * Decoded icons keyed by drawable resource id; created on first use.
	 */
	private SparseArray bitmapCache;
	/**
	 * Loaded once from WorkOrderUtils and reused for every row.
	 */
	private String personId;
	/**
	 * User type from MobileConfig, read on first bind and then reused.
	 */
	private UserType serviceMode;
	/**
	 * Priority id text for the current person, queried once on the first SEPARATE row with a
	 * priority.
	 */
	private PriorityIds priorityIds;

	public WorkOrderOverviewAdapter(final WorkOrderOverview overview, final CustomizableActivity activity) {
		super(activity, R.layout.work_order_overview_item);
		this.overview = overview;
	}

	@SuppressWarnings("unchecked")
	private Bitmap loadBitmap(final Context context, final int resId) {
		if (bitmapCache == null) {
			bitmapCache = new SparseArray();
		}
		// A hit returns the shared Bitmap, so rows with the same icon do not decode it again.
		Bitmap bitmap = (Bitmap) bitmapCache.get(resId);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			bitmapCache.put(resId, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void customBindView(final View view, final SparseArray viewMap, final Context context, final Cursor cursor) {
		int columnIndex;
		// Cursor columns carry the table name as a prefix, e.g. wo_type is read as
		// mobile_work_order_overview__wo_type.
		String woType = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__wo_type"));

		// Set the work order icon based on the type and priority
		ImageView image = (ImageView)viewMap.get(R.id.work_order_icon);
		// SEPARATE orders take their icon from priority; ROUTE orders get a fixed route icon; any
		// other type gets none.
		if ("SEPARATE".equals(woType)) {
			String priorityId = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__priority_id"));

			// An empty or null priority id means no icon.
			if (!TextUtils.isEmpty(priorityId)) {
				// Initialise the priorty ids if not already done.
				if (priorityIds == null) {
					PriorityIds ids = new PriorityIds(this);
					if (personId == null) {
						personId = WorkOrderUtils.getPersonId();
					}

					// Both values come from the mobile_user_info row for the cached person id.
					ids.highPriorityIds = DatabaseAccess.queryValue("mobile_user_info", "high_priority_id", "person_id = '" + personId + "'");
					ids.lowPriorityIds = DatabaseAccess.queryValue("mobile_user_info", "low_priority_id", "person_id = '" + personId + "'");
					// Null results become empty strings, so the contains tests below never see
					// null and simply fail to match.
					if (ids.highPriorityIds == null) {
						ids.highPriorityIds = "";
					}
					if (ids.lowPriorityIds == null) {
						ids.lowPriorityIds = "";
					}
					// Assigned only after both strings are set, so this block runs once per
					// adapter.
					priorityIds = ids;
				}

				// The high list is checked first, so an id found in both gets the high icon. The
				// test is text containment on the stored value; e.g. priority "2" matches a stored
				// "1,2".
				if (priorityIds.highPriorityIds.contains(priorityId)) {
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(loadBitmap(context, R.drawable.high_priority));
				} else if (priorityIds.lowPriorityIds.contains(priorityId)) {
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(loadBitmap(context, R.drawable.low_priority));
				} else {
					// INVISIBLE rather than GONE keeps the icon's space, so row text stays
					// aligned.
					image.setVisibility(View.INVISIBLE);
				}
			} else {
				image.setVisibility(View.INVISIBLE);
			}
		} else if ("ROUTE".equals(woType)) {
			image.setVisibility(View.VISIBLE);
			image.setImageBitmap(loadBitmap(context, R.drawable.route_work_orders));
		} else {
			image.setVisibility(View.INVISIBLE);
		}

		/* Scheduled Start End Date */
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__scheduled_start_date");
		String scheduledStartDate = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__scheduled_completion_date");
		String scheduledEndDate = cursor.getString(columnIndex);
		// Start and completion dates are passed as stored text; an empty result is shown as blank.
		String scheduledStartEndDate = DateRangeUtils.formatDateRange(scheduledStartDate, scheduledEndDate);
		TextView textView = (TextView)viewMap.get(R.id.work_order__scheduled_start_end_date_time);
		textView.setText(TextUtils.isEmpty(scheduledStartEndDate) ? "" : scheduledStartEndDate);

		/* Status */
		if (personId == null) {
			// Repeated here because the priority branch above runs only for some rows.
			personId = WorkOrderUtils.getPersonId();
		}

		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__on_hold");
		String onHold = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__return_travel");
		String returnTravel = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__wo_no");
		String workOrderNo = cursor.getString(columnIndex);
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__identity");
		String workOrderIdentity = cursor.getString(columnIndex);
		// Allocation state for this person takes precedence over the work order's own state.
		String allocationState = WorkOrderUtils.resolveAllocationStatus((Activity)context, workOrderNo, workOrderIdentity, personId) ;


		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__objstate");
		textView = (TextView)viewMap.get(R.id.work_order__objstate);
		// Without an allocation state, the row shows objstate localized through WorkFlowStates.
		if (TextUtils.isEmpty(allocationState)) {
			textView.setText(WorkFlowStates.localizeState((Activity)context, cursor.getString(columnIndex)));
		} else {
			textView.setText(allocationState);
		}

		// On hold is recognised by either the shared flag string or the enumeration's database
		// value. It appends to the status; e.g. "Started" becomes "Started - " plus the OnHold
		// text. Return travel is checked only when not on hold, and it replaces the status
		// entirely.
		if (BoolStrings.flagOn.equals(onHold) || WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(onHold)) {
			textView.setText(textView.getText() + " - " + context.getString(R.string.OnHold));
		} else if (MobmgrWoReturnTravelEnumeration.started.getValue().equals(returnTravel)) {
			textView.setText(context.getString(R.string.CompleteReturnTravel));
		}

		/* Work Type or Craft */
		boolean showWorkTypeOrCraft = false;
		columnIndex = cursor.getColumnIndex("mobile_work_order_overview__work_type_or_craft");
		String workTypeOrCraft = cursor.getString(columnIndex);
		// The work type or craft view is bound by its view id in defineForm; here it is only
		// hidden with GONE when the value is empty.
		if (!TextUtils.isEmpty(workTypeOrCraft)) {
			showWorkTypeOrCraft = true;
		}

		View workTypeOrCraftView = (View)viewMap.get(R.id.work_order__work_type_or_craft);
		if (showWorkTypeOrCraft) {
			workTypeOrCraftView.setVisibility(View.VISIBLE);
		} else {
			workTypeOrCraftView.setVisibility(View.GONE);
		}

		if (serviceMode == null) {
			serviceMode = MobileConfig.getUserType();
		}

		// Field service rows show an address and the mch code view; other rows show object details
		// instead.
		if (UserType.FieldService == serviceMode) {
			// show address field
			((View)viewMap.get(R.id.work_order__address)).setVisibility(View.VISIBLE);
			// hide object details field
			((View)viewMap.get(R.id.work_order__obj_details)).setVisibility(View.GONE);
			// show the mch_code field, for round work orders
			((View)viewMap.get(R.id.work_order__mch_code)).setVisibility(View.VISIBLE);

			TextView addressView = (TextView)viewMap.get(R.id.work_order__address);

			// Address parts are joined in the order 1, 2, 4, 3, 5, 6 with ", ", skipping empty
			// ones; e.g. address1 "A", empty address2, address4 "C" gives "A, C".
			StringBuilder sb = new StringBuilder();

			String addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address1"));
			if (!TextUtils.isEmpty(addr)) {
				sb.append(addr);
			}

			addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address2"));
			if (!TextUtils.isEmpty(addr)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(addr);
			}

			addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address4"));
			if (!TextUtils.isEmpty(addr)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(addr);
			}

			addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address3"));
			if (!TextUtils.isEmpty(addr)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(addr);
			}

			addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address5"));
			if (!TextUtils.isEmpty(addr)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(addr);
			}

			addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address6"));
			if (!TextUtils.isEmpty(addr)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(addr);
			}

			// Measures the joined text with the address view's own paint to decide whether it fits
			// on one line.
			Rect bounds = new Rect();
			TextPaint p = addressView.getPaint();
			p.getTextBounds(sb.toString(), 0, sb.length(), bounds);
			int widthInPixels = bounds.width();

			// The context must be a WorkOrderOverview for this cast. If the text is wider than the
			// display, it is rebuilt from address1 and address3 only.
			if (widthInPixels > ((WorkOrderOverview)context).getWindowManager().getDefaultDisplay().getWidth()) {
				// this means the Address field is more than a line. Use only address1 and address3
				sb = new StringBuilder();
				addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address1"));
				if (!TextUtils.isEmpty(addr)) {
					sb.append(addr);
				}

				addr = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__address3"));
				if (!TextUtils.isEmpty(addr)) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(addr);
				}
			}

			// Coordinates are a fallback only when no address part is present; both must be
			// non-empty and neither may equal -999.
			if (sb.length() == 0) {
				// if the address field is empty then show the coordinates
				String latitude = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__latitude"));
				String longitude = cursor.getString(cursor.getColumnIndex("mobile_work_order_overview__longitude"));
				if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && Double.parseDouble(latitude) != -999 && Double.parseDouble(longitude) != -999) {
					sb.append(latitude).append(", ").append(longitude);
				}
			}
			// Set even when empty, so a rebound view shows no previous row's address.
			addressView.setText(sb.toString());

			// ROUTE rows reuse the mch code view for rounddef_id; other rows keep whatever the
			// mch_code binding in defineForm put there.
			if ("ROUTE".equals(woType)) {
				// for round work orders set the rounddef_id as mch_code
				columnIndex = cursor.getColumnIndex("mobile_work_order_overview__rounddef_id");
				((TextView)viewMap.get(R.id.work_order__mch_code)).setText(cursor.getString(columnIndex));
			}
		} else {
			// hide address field
			((View)viewMap.get(R.id.work_order__address)).setVisibility(View.GONE);
			// show object details field
			((View)viewMap.get(R.id.work_order__obj_details)).setVisibility(View.VISIBLE);
			// we are not using the mch_code column. so set as invisible
			((View)viewMap.get(R.id.work_order__mch_code)).setVisibility(View.INVISIBLE);

			// Room and position views are optional in the layout, so each is null-checked before
			// use.
			if ("SEPARATE".equals(woType)) {
				// set mch_code property
				columnIndex = cursor.getColumnIndex("mobile_work_order_overview__mch_code");
				String mchCode = cursor.getString(columnIndex);
				((TextView)viewMap.get(R.id.work_order__obj_id)).setText(mchCode);

				// set mch_loc property
				if (viewMap.get(R.id.work_order__obj_room)!=null)
				{
				columnIndex = cursor.getColumnIndex("mobile_work_order_overview__mch_loc");
				String mchLoc = cursor.getString(columnIndex);
				((TextView)viewMap.get(R.id.work_order__obj_room)).setText(mchLoc);
				}

				// set the mch_pos property
				if (viewMap.get(R.id.work_order__obj_position)!=null)
				{
				columnIndex = cursor.getColumnIndex("mobile_work_order_overview__mch_pos");
				String mchPos = cursor.getString(columnIndex);
				((TextView)viewMap.get(R.id.work_order__obj_position)).setText(mchPos);
				}
			} else {
				// set rounddef_id as mch_code
				columnIndex = cursor.getColumnIndex("mobile_work_order_overview__rounddef_id");
				((TextView)viewMap.get(R.id.work_order__obj_id)).setText(cursor.getString(columnIndex));
				// Non-SEPARATE rows clear room and position so no earlier row's values remain when
				// the view is rebound.
				if (viewMap.get(R.id.work_order__obj_room)!=null)
				{
				((TextView)viewMap.get(R.id.work_order__obj_room)).setText("");
				}
				if (viewMap.get(R.id.work_order__obj_position)!=null)
				{
				((TextView)viewMap.get(R.id.work_order__obj_position)).setText("");
				}
			}
	
		}
	}

	@Override
	protected TransactionGroup defineForm() {
		// The list reads this one table. Entries with view id 0 name no view and are read by name
		// in customBindView, so every column used there must appear here.
		ArrayList<TableTransaction> formdefSet = new ArrayList<TableTransaction>();

		TableTransaction table = new TableTransaction("mobile_work_order_overview", OperationType.SELECT);

		table.items.add(new ColumnInfo(0, "priority_id", false, String.class, false, ""));

		table.items.add(new ColumnInfo(0, "scheduled_start_date", false, Date.class, false, ""));
		table.items.add(new ColumnInfo(0, "scheduled_completion_date", false, Date.class, false, ""));
		table.items.add(new ColumnInfo(R.id.work_order__wo_no, "wo_no", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "objstate", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.work_order__err_descr, "err_descr", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.work_order__work_type_or_craft, "work_type_or_craft", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address1", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address2", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address3", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address4", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address5", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "address6", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.work_order__wo_type, "wo_type", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "pm_no", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.work_order__mch_code, "mch_code", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "mch_loc", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "mch_pos", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "rounddef_id", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "latitude", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "longitude", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "on_hold", false, String.class, false, ""));
		table.items.add(new ColumnInfo(0, "return_travel", false, String.class, false, ""));
		// identity is needed only for the allocation status lookup in customBindView.
		table.items.add(new ColumnInfo(0, "identity", false, String.class, false, ""));

		formdefSet.add(table);

		TransactionGroup formDefinition = new TransactionGroup(formdefSet);

		return formDefinition;
	}

	@Override
	protected String getCustomOrder() {
		// A sort clause set on the overview overrides the configured default.
		if (!TextUtils.isEmpty(overview.sortClause)) {
			return overview.sortClause;
		} else {
			// Maps the configured sort name to one of the overview's sort clauses.
			String sortOrder = MobileConfig.getSortOrder();
			if ("DATE".equals(sortOrder)) {
				return WorkOrderOverview.dateSort;
			} else if ("WO".equals(sortOrder)) {
				return WorkOrderOverview.woNoSort;
			} else if ("PRIORITY".equals(sortOrder)) {
				return WorkOrderOverview.prioritySort;
			} else if ("TYPE".equals(sortOrder)) {
				return WorkOrderOverview.craftSort;
			} else if ("OBJECT".equals(sortOrder)) {
				return WorkOrderOverview.mchCodeSort;
			} else {
				String.format("Invalid work order sort order [%s] found.", sortOrder);
				// Any unrecognised or missing sort name falls back to date order.
				return WorkOrderOverview.dateSort;
			}
		}
	}

	@Override
	protected String getCustomWhere() {
		// The where clause is built entirely by the overview.
		return overview.buildWhereClause(true);
	}

	@Override
	protected void onDataLoaded() {
		// A filter that returns no rows is reported and replaced by the overview's extra filter
		// name and clause.
		if (this.getCount() == 0 && overview.filterApplied) {
			Toast.makeText(overview, overview.getString(R.string.NoDataForSelectedFilter), Toast.LENGTH_LONG).show();
			overview.filterName = overview.extraName;
			overview.filterClause = overview.extraClause;
		}
		// Runs after the fallback above, so an empty result saves the replacement filter, not the
		// one that failed.
		if (overview.filterApplied) {
			SettingsHelper.saveSetting(overview, "WORK_ORDER_OVERVIEW_LAST_FILTER", overview.filterClause, true);
			SettingsHelper.saveSetting(overview, "WORK_ORDER_OVERVIEW_LAST_FILTER_NAME", overview.filterName, true);
		}
		overview.markAssignedWorkOrdersTransferred();
		// Cleared after saving so later reloads without a new filter neither save again nor show
		// the toast.
		overview.filterApplied = false;
		overview.refreshFilterBar();
	}
}
