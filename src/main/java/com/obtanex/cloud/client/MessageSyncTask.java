/*
 * Runs one synchronization pass against WorkOrderService: performSync uploads queued outbound
 * messages first, then downloads and applies server messages. Outbound messages are grouped per
 * transaction according to the cached SYNC_TYPE. sendInChunks splits each group by size and count,
 * sending one-item chunks through uploadSingle and larger ones through uploadBatch. Downloading
 * repeats fetchMessages until it yields nothing, and processMessage applies each SyncTransaction
 * to the local database and writes a receipt row. INIT messages toggle the shared INIT_STARTED
 * setting, which makes performSync skip uploads.
 */
package com.obtanex.cloud.client;

import com.dorravo.architecture.MetrixStrings;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.services.LogHelper;
import com.dorravo.architecture.services.MetrixIntentService;
import com.dorravo.architecture.services.SyncManager;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.SyncEvent;
import com.dorravo.architecture.utilities.SyncKeyType;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.UserSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSyncTask extends SyncManager
{
	public MessageSyncTask(MetrixIntentService service)
	{
		super(service);
	}
	
	/**
	 * Turns an underscore-separated name into PascalCase by upper-casing the first character of
	 * each part with the US locale, e.g. "work_order" becomes "WorkOrder"; the input must be
	 * non-empty with no leading or doubled underscore, because an empty part makes substring(0, 1)
	 * throw (trailing underscores are dropped by split).
	 */
	private static String toPascalCase(String input)
	{
		String[] parts = input.split("_");
		
		StringBuilder output = new StringBuilder();
		for (String part : parts)
		{
			output.append(part.substring(0, 1).toUpperCase(Locale.US));
			output.append(part.substring(1));
		}
		
		return output.toString();
	}
	
	// Push messages in blocks limited by size in kb and message count
	private final int defaultChunkSize = 40;
	/**
	 * Upper bound on messages per outgoing chunk, checked together with the character limit in
	 * sendInChunks.
	 */
	private final int maxMessagesPerChunk = 20;
	/**
	 * Set by performSync from DATA_CHUNK_SIZE unless the chunk size is fixed; used both as the
	 * upload limit in kilobytes for sendInChunks and as the fetch limit in fetchMessages.
	 */
	private int chunkSize = defaultChunkSize;
	/**
	 * Drains the list from the front, so it is empty on normal return, and an empty list sends
	 * nothing; with the default 40 the limit is 40 * 1024 = 40960 characters. Example with a limit
	 * of 1 (1024): labels of 600 and 500 characters give 600 + 500 = 1100 >= 1024, so each goes
	 * out alone through uploadSingle.
	 */
	private void sendInChunks(int outgoingMessageLimit, ArrayList messages2)
	throws JSONException, SslException
	{
		ArrayList chunk = new ArrayList();
		int maxChunkSize = outgoingMessageLimit * 1024;
		int messageCount = 0;
		int totalChunkSize = 0;
		
		while (messages2.size() > 0)
		{
			QueuedItem item = (QueuedItem)messages2.get(0);
			
			// When the chunk is full the item stays at the head of the list; the next pass starts
			// with an empty chunk, so the chunk.size() != 0 test admits it, even a single label
			// longer than the whole limit.
			boolean exceedsChunkSize = false;
			
			// Size is counted in characters of the JSON label, not in encoded bytes.
			int messageSize = item.label.length();
			// Check whether the message exceeds the chunk size limit
			if (chunk.size() != 0 && (totalChunkSize + messageSize >= maxChunkSize || messageCount >= maxMessagesPerChunk))
				exceedsChunkSize = true;
			else
			{
				// Add the message to the current chunk
				chunk.add(item);
				totalChunkSize += messageSize;
				messageCount++;
				
				// Remove the message from the message list
				messages2.remove(0);
			}
			
			// Check whether the current message was the last message or the chunk is full
			if (messages2.size() == 0 || exceedsChunkSize)
			{
				// If an upload throws, the chunk's items are already removed from the list and the
				// items still in it are not sent by this call.
				if (chunk.size() == 1)
				{
					// Upload the chunk as a single message
					uploadSingle(chunk);
				}
				else
				{
					// Upload the chunk as a batch message
					uploadBatch(chunk);
				}
				
				// Reset the chunk counters so we can move on to the next chunk
				chunk.clear();
				// Both counters must be reset with the chunk, or the next chunk would start out
				// already counted as full.
				messageCount = 0;
				totalChunkSize = 0;
			}
		}
	}
	
	// Send each message in the chunk as a separate request
	private void uploadSingle(ArrayList batch)
	throws SslException
	{
		notifyStatus(SyncEvent.Upload, String.format("Uploading %s messages..", batch.size()));
		
		for (Object item0 : batch)
		{
			QueuedItem item = (QueuedItem)item0;
			
			notifyStatus(SyncEvent.Upload, item.description);
			
			// The event name is the PascalCase form of item.value and the body is the raw label
			// text.
			WorkOrderService.getInstance().postEvent(toPascalCase(item.value), item
					.label);
		}
	}
	
	/**
	 * Passes each receipt id sent with the last fetch to LogHelper.logMessageId under
	 * mm_message_receipt, between flushUpdates and endUpdates; any failure goes to handleSyncError
	 * instead of propagating, and clearUpdates runs in finally on both paths.
	 */
	private void acknowledgeReceipts(JSONArray receipts)
	{
		try
		{
			DatabaseAccess.flushUpdates();
			
			for (int i = 0; i < receipts.length(); i++)
			{
				LogHelper.logMessageId("mm_message_receipt", receipts.getInt(i));
			}
			
			DatabaseAccess.endUpdates();
		}
		catch (Exception exception)
		{
			// Handle the synchronization failure
			handleSyncError(exception);
		}
		finally
		{
			// Clear all outstanding updates
			DatabaseAccess.clearUpdates();
		}
	}
	
	/**
	 * Builds the command list for one downloaded transaction, runs it with executeAll and inserts
	 * a receipt row; returns false, without reaching endUpdates, when execution or the insert
	 * fails or an exception is caught, and downloadMessages stops at the first false.
	 */
	private boolean processMessage(SyncTransaction transaction)
	{
		try
		{
			notifyStatus(SyncEvent.Download, transaction.responseText);
			
			ArrayList commands = new ArrayList();
			
			if (transaction.operation == OperationType.INSERT ||
					transaction.operation == OperationType.UPDATE ||
					transaction.operation == OperationType.DELETE)
			{
				ArrayList records = transaction.parseSyncEntities();
				
				if (records.size() > 0)
				{
					transaction.applyEntities(records, commands);
				}
			}
			else if (transaction.operation == OperationType.INITSTARTED ||
					transaction.operation == OperationType.INITFAILED)
			{
				// Initialization start or failure empties every configured table and its _log
				// companion, except person and custom_field_table, which keep their rows.
				for (String tableName : ((HashMap<String, String>)AppState.SettingsValues.get(DbTarget.TABLES)).keySet())
				{
					if ("person".equals(tableName) || "custom_field_table".equals(tableName))
						continue;
					
					commands.add("delete from " + tableName);
					commands.add("delete from " + tableName + "_log");
				}
			}
			else if (transaction.operation == OperationType.INITDATA)
			{
				// A non-empty statement list sets flagged, which makes the database refresh after
				// the statements run.
				List initSync = transaction.buildSchemaStatements();
				
				if (initSync.size() != 0)
					transaction.flagged = true;
				
				commands.addAll(initSync);
			}
			else if (transaction.operation == OperationType.TRUNC)
			{
			}
			
			// Execute all updates as a single transaction
			DatabaseAccess.flushUpdates();
			
			// TRUNC, SELECT, OTHER, CORRECT_ERROR, INITENDED and INITREQUIRED arrive here with an
			// empty command list; the second argument is true only when the transaction carries a
			// related message id.
			if (!DatabaseAccess.executeAll(commands, transaction.messageId != null))
				return false;
			
			if (transaction.flagged)
				DatabaseAccess.refresh();
			
			// A related id refers to an mm_message_out row, whose table_name, metrix_log_id and
			// transaction_desc go to logTableRecord before the id goes to logMessageId.
			if (transaction.messageId != null)
			{
				LogHelper.logTableRecord(DatabaseAccess.queryHashtable("mm_message_out", new String[] { "table_name", "metrix_log_id", "transaction_desc" }, "message_id=" + transaction.messageId));
				LogHelper.logMessageId("mm_message_out", transaction.messageId);
			}
			
			// Record a receipt for the processed message
			commands = new ArrayList();
			// The receipt is keyed by the server sequence (MessageId), not by the related id, so
			// each processed download writes one row.
			commands.add(new ColumnValue("message_id", transaction.sequence));
			commands.add(new ColumnValue("person_id", UserSession.getInstance().personId));
			commands.add(new ColumnValue("created_dttm", new Date().toGMTString()));
			
			// A non-positive insert result counts as failure; returning here skips endUpdates
			// while finally still calls clearUpdates.
			if (DatabaseAccess.insert("mm_message_receipt", commands) <= 0)
				return false;
			
			DatabaseAccess.endUpdates();
		}
		catch (Exception exception)
		{
			Logger.getInstance().log(exception);
			
			// Handle the synchronization failure
			handleSyncError(exception);
			
			return false;
		}
		finally
		{
			// Clear all outstanding updates
			DatabaseAccess.clearUpdates();
		}
		
		// Synchronization was successful
		return true;
	}
	
	// Send all messages in the chunk as a single request
	private void uploadBatch(ArrayList batch)
	throws JSONException, SslException
	{
		notifyStatus(SyncEvent.Upload, String.format("Uploading %s messages..", batch.size()));
		
		JSONObject request = new JSONObject();
		StringBuilder descriptions = new StringBuilder();
		
		for (Object item0 : batch)
		{
			QueuedItem item = (QueuedItem)item0;
			
			// Group the messages into one list per type
			String listName = toPascalCase(item.value) + "List";
			// Messages are grouped into arrays named after the PascalCase type plus List, e.g.
			// type "work_order" goes into "WorkOrderList", created on first use.
			JSONArray list = request.optJSONArray(listName);
			
			if (list == null)
			{
				list = new JSONArray();
				request.put(listName, list);
			}
			
			// Each label must be JSON object text, or JSONObject throws and nothing from this
			// chunk is sent.
			list.put(new JSONObject(item.label));
			
			// Only the first descriptions go into the status message
			if (descriptions.length() < 100)
			{
				// The length test runs before appending, so the text can pass 100 characters by
				// one description; after that, further descriptions are skipped.
				if (descriptions.length() > 0)
					descriptions.append(", ");
				
				descriptions.append(item.description);
			}
		}
		
		notifyStatus(SyncEvent.Upload, descriptions.toString());
		
		WorkOrderService.getInstance().sendInMessage(request);
	}
	
	/**
	 * Fetches and processes batches until fetchMessages returns null or an empty list; the first
	 * rejected message ends both loops, leaving the rest of that batch and any later batch
	 * unprocessed. After each accepted INIT message it updates settings and database state.
	 */
	private void downloadMessages()
	throws UnauthorizedException, OfflineException
	{
		notifyStatus(SyncEvent.Download, service.getString(MetrixStrings.DownloadingMessages) + "...");
		
		boolean ioError = false;
		
		ArrayList transactions;
		
		while ((transactions = fetchMessages()) != null && transactions.size() > 0)
		{
			notifyStatus(SyncEvent.Download, String.format(service.getString(MetrixStrings.FoundMessages) + "...", transactions.size()));
			
			for (Object item : transactions)
			{
				SyncTransaction transaction = (SyncTransaction)item;
				
				// Process each message in the batch 
				if (!processMessage(transaction))
				{
					String message = service.getString(MetrixStrings.FailedToProcessMessage) + " " + transaction.sequence + ".\n" + transaction.responseText;
					
					// On a processing failure cancel message processing 
					ioError = true;
					notifyStatus(SyncEvent.Error, message);
					
					break;
				}
				else
				{
					String message = null;
					
					// Table contents were already deleted by processMessage; here the stored and
					// cached flags are set so performSync skips uploads until an end or failure
					// message arrives, and any earlier INIT_ERROR text is dropped.
					if (transaction.operation == OperationType.INITSTARTED)
					{
						SettingsHelper.setInitStarted(service, true);
						
						DatabaseAccess.reset(service);
						DatabaseAccess.beginInitialization(service);
						
						AppState.SettingsValues.remove("INIT_ERROR");
						
						AppState.SettingsValues.remove("INIT_STARTED");
						AppState.SettingsValues.put("INIT_STARTED", true);
						
						notifyStatus(SyncEvent.InitializationStarted, service.getString(MetrixStrings.InitializationStarted) + "...");
					}
					else if (transaction.operation == OperationType.INITENDED)
					{
						SettingsHelper.setInitStarted(service, false);
						
						// An empty SYNC_TYPE_MOBILE_ANDROID app param falls back to
						// TRANSACTION_INDEPENDENT; the result is also cached as SYNC_TYPE, which
						// performSync reads to group uploads.
						String syncType = DatabaseAccess.getAppParam("SYNC_TYPE_MOBILE_ANDROID");
						
						if (StringUtils.isNullOrEmpty(syncType))
							SettingsHelper.setSyncType(service, SyncKeyType.TRANSACTION_INDEPENDENT.toString());
						else
							SettingsHelper.setSyncType(service, syncType);
						
						AppState.SettingsValues.put("SYNC_TYPE", SettingsHelper.getSyncType(service));
						
						DatabaseAccess.reset(service);
						DatabaseAccess.endInitialization(service);
						
						AppState.SettingsValues.remove("INIT_STARTED");
						AppState.SettingsValues.put("INIT_STARTED", false);
						
						notifyStatus(SyncEvent.InitializationEnded, service.getString(MetrixStrings.InitializationEnded) + "!");
					}
					else if (transaction.operation == OperationType.INITFAILED)
					{
						// Same state reset as for INITENDED, plus an error text kept in
						// INIT_ERROR.
						SettingsHelper.setInitStarted(service, false);
						
						String syncType = DatabaseAccess.getAppParam("SYNC_TYPE_MOBILE_ANDROID");
						
						if (StringUtils.isNullOrEmpty(syncType))
							SettingsHelper.setSyncType(service, SyncKeyType.TRANSACTION_INDEPENDENT.toString());
						else
							SettingsHelper.setSyncType(service, syncType);
						
						AppState.SettingsValues.put("SYNC_TYPE", SettingsHelper.getSyncType(service));
						
						DatabaseAccess.reset(service);
						DatabaseAccess.endInitialization(service);
						
						AppState.SettingsValues.remove("INIT_STARTED");
						AppState.SettingsValues.put("INIT_STARTED", false);
						
						try
						{
							// If the payload has no initialization_ended string, getString throws
							// and the generic text without detail is used instead.
							message = String.format(service.getString(MetrixStrings.InitializationFailed) + " - %s!",
									transaction.payload.getString("initialization_ended"));
						}
						catch (JSONException exception)
						{
							message = service.getString(MetrixStrings.InitializationFailed) + "!";
						}
						
						AppState.SettingsValues.put("INIT_ERROR", message);
						
						notifyStatus(SyncEvent.InitializationFailed, message);
					}
					else if (transaction.operation == OperationType.INITREQUIRED)
					{
						try
						{
							// Only stores the APP_INIT_REQUIRED flag; a failed write is ignored
							// and the status is still reported.
							DatabaseAccess.executeStatement("insert or replace into metrix_app_params (param_name, param_value) values ('APP_INIT_REQUIRED', '" + Boolean.toString(true) + "')");
						}
						catch (Exception exception)
						{
						}
						
						message = service.getString(MetrixStrings.InitializationRequested) + "!";
						
						notifyStatus(SyncEvent.InitializationRequested, message);
					}
				}
			}
			
			// A processing failure also ends the fetch loop, so no further batch is requested in
			// this pass.
			if (ioError)
			{
				break;
			}
		}
	}
	
	// Fetch the next batch of messages from the server
	private ArrayList fetchMessages()
	throws UnauthorizedException, OfflineException
	{
		// Returns the parsed transactions, an empty list when the server returns null, or null
		// after a JSON or SSL failure; downloadMessages treats the last two as the end of
		// downloading, while unauthorized and offline errors propagate to performSync.
		ArrayList transactions0 = new ArrayList();
		
		try
		{
			// Build up the request
			JSONObject request0 = new JSONObject();
			request0.put("DeviceId", count);
			
			// Retrieve all outstanding receipts
			JSONArray receipts = OutboundMessages.getReceiptMessageIds();
			
			// ReceivedMessageIds is added only when there are receipts to report.
			if (receipts.length() > 0)
			{
				request0.put("ReceivedMessageIds", receipts);
			}
			
			// Retrieve the fetch limit for this batch
			int fetchLimit = chunkSize;
			
			// Fetch new messages from the server
			JSONArray transactions = WorkOrderService.getInstance().fetchMessages(request0, fetchLimit);
			
			// Receipts are acknowledged only once the server answered with an array, so a failed
			// fetch skips this step; a later JSON error while parsing still returns null after
			// acknowledgement has run.
			if (transactions != null)
			{
				// Clean up outstanding receipts
				acknowledgeReceipts(receipts);
				
				for (int i = 0; i < transactions.length(); i++)
				{
					JSONObject transaction = transactions.getJSONObject(i);
					
					if (transaction != null)
					{
						SyncTransaction transaction1 = new SyncTransaction();
						
						transaction1.sequence = transaction.getLong("MessageId");
						String type = transaction.getString("TransactionType");
						
						// TransactionType is matched ignoring case; an unrecognized value leaves
						// operation unassigned here.
						if (type.compareToIgnoreCase("insert") == 0)
							transaction1.operation = OperationType.INSERT;
						else if (type.compareToIgnoreCase("update") == 0)
							transaction1.operation = OperationType.UPDATE;
						else if (type.compareToIgnoreCase("delete") == 0)
							transaction1.operation = OperationType.DELETE;
						else if (type.compareToIgnoreCase("select") == 0)
							transaction1.operation = OperationType.SELECT;
						else if (type.compareToIgnoreCase("other") == 0)
							transaction1.operation = OperationType.OTHER;
						else if (type.compareToIgnoreCase("correct error") == 0)
							transaction1.operation = OperationType.CORRECT_ERROR;
						else if (type.compareToIgnoreCase("trunc") == 0)
							transaction1.operation = OperationType.TRUNC;
						else if (type.compareToIgnoreCase("initstarted") == 0)
							transaction1.operation = OperationType.INITSTARTED;
						else if (type.compareToIgnoreCase("initdata") == 0)
							transaction1.operation = OperationType.INITDATA;
						else if (type.compareToIgnoreCase("initended") == 0)
							transaction1.operation = OperationType.INITENDED;
						else if (type.compareToIgnoreCase("initfailed") == 0)
							transaction1.operation = OperationType.INITFAILED;
						else if (type.compareToIgnoreCase("initrequired") == 0)
							transaction1.operation = OperationType.INITREQUIRED;
						
						// Long.MIN_VALUE marks an absent or non-numeric RelatedMessageId and
						// becomes null, which processMessage treats as a message with no related
						// outbound row.
						transaction1.messageId = transaction.optLong("RelatedMessageId", Long.MIN_VALUE);
						if (transaction1.messageId.equals(Long.MIN_VALUE))
							transaction1.messageId = null;
								
						String messageText = transaction.getString("MessageText");
						
						// Empty text or the literal string "null" leaves payload unset; other text
						// must parse as a JSON object or the whole fetch fails with JSONException.
						if (!StringUtils.isNullOrEmpty(messageText) && !messageText.equalsIgnoreCase("null"))
						{
							transaction1.payload = new JSONObject(messageText);
						}
						
						// The status text is the first key name of payload.sync, or of the payload
						// itself when there is no sync object; e.g. MessageText
						// {"sync":{"abc":{}}} gives "abc". Without a payload it is not assigned
						// here.
						if (transaction1.messageId == null)
						{
							if (transaction1.payload != null)
							{
								JSONObject syncObject = transaction1.payload.optJSONObject("sync");
								
								if (syncObject != null)
								{
									JSONArray keys = syncObject.names();
									
									if (keys != null && keys.length() > 0)
										transaction1.responseText = keys.optString(0);
								}
								else
								{
									JSONArray keys = transaction1.payload.names();
									
									if (keys != null && keys.length() > 0)
										transaction1.responseText = keys.optString(0);
								}
							}
						}
						else
						{
							transaction1.responseText = "Acknowledge: " + transaction1.messageId;
						}
						
						// Add the fetched message to the collection
						transactions0.add(transaction1);
					}
				}
			}
		}
		catch (JSONException exception)
		{
			Logger.getInstance().log(exception);
			
			transactions0 = null;
			
			handleSyncError(exception);
		}
		catch (UnauthorizedException exception)
		{
			// These two SslException subclasses must be caught before the SslException clause,
			// which would otherwise handle them; rethrowing hands them to performSync.
			throw exception;
		}
		catch (OfflineException exception)
		{
			throw exception;
		}
		catch (SslException exception)
		{
			Logger.getInstance().log(exception);
			
			transactions0 = null;
			
			handleSyncError(exception);
		}
		
		return transactions0;
	}
	
	// Upload the pending messages, then download new messages from the server
	@Override
	protected final void performSync()
	{
		try
		{
			// Sync runs only with an existing WorkOrderService and an EnableSyncProcess setting
			// whose text is true, ignoring case; otherwise the method does nothing.
			boolean connected = WorkOrderService.getInstance() != null
					&& Boolean.parseBoolean(AppState.SettingsValues.get(
							"EnableSyncProcess").toString());
			
			if (connected)
			{
				// A dirty service is treated as an unauthorized session: the exception carries the
				// session token and reaches the catch below, which marks the service dirty and
				// deactivates it.
				if (WorkOrderService.getInstance().isDirty())
					throw new UnauthorizedException(WorkOrderService.getInstance().getSessionToken());
				
				// A missing, unparsable or non-positive DATA_CHUNK_SIZE falls back to 40; e.g. "0"
				// parses but fails the <= 0 check. When the size is fixed, chunkSize keeps its
				// current value.
				if (!SettingsHelper.isChunkSizeFixed(service))
				{
					try
					{
						// Calculate the current data chunk size and use it in the sync process
						String chunkSize0 = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='DATA_CHUNK_SIZE'");
						
						if (StringUtils.isNullOrEmpty(chunkSize0))
							chunkSize = defaultChunkSize;
						else
							chunkSize = Integer.parseInt(chunkSize0);
					}
					catch (Exception exception1)
					{
						chunkSize = defaultChunkSize;
					}
					
					if (chunkSize <= 0)
						chunkSize = defaultChunkSize;
				}
				
				// Skip message upload while initialization is in progress 
				if (!(Boolean)AppState.SettingsValues.get("INIT_STARTED"))
				{
					// Create a collection of transactions, keyed by transaction id
					Map transactions = new TreeMap();
					
					// An unrecognized sync type loads nothing and leads to the "No messages to
					// upload." status.
					String syncType = AppState.SettingsValues.get("SYNC_TYPE").toString();
					
					if (syncType.compareToIgnoreCase(SyncKeyType.RELATIONSHIP_KEY.toString()) == 0)
					{
						ArrayList messages = new ArrayList();
						OutboundMessages.loadReadyMessages(messages);
						
						if (messages.size() > 0)
							transactions.put(0, messages);
					}
					else if (syncType.compareToIgnoreCase(SyncKeyType.TRANSACTION_INDEPENDENT.toString()) == 0)
					{
						// Retrieve a list of transactions which require processing 
						ArrayList queryResults = DatabaseAccess.queryList("mm_message_out",
								new String[] { "transaction_id" },
								"status in ('" + MessageStatus.READY.toString() + "', '" + MessageStatus.WAITING_PREVIOUS.toString() + "')",
								"message_id",
								null
								);
						
						if (queryResults != null)
						{
							for (Object queryResult : queryResults)
							{
								// A transaction id found on several rows is loaded again and
								// replaces the same map entry, so each transaction is one batch
								// per pass.
								int transactionId = Integer.parseInt((String)((Hashtable)queryResult).get("transaction_id"));
								
								// Load messages for the current transaction 
								ArrayList messages = new ArrayList();
			
								OutboundMessages.loadMessagesByTransaction(messages, transactionId);
								
								if (messages.size() > 0)
									transactions.put(transactionId, messages);
							}
						}
					}
					else if (syncType.compareToIgnoreCase(SyncKeyType.MESSAGE_SEQUENCE.toString()) == 0)
					{
						ArrayList messages = new ArrayList();
						OutboundMessages.loadMessagesByTransaction(messages, null);
						
						if (messages.size() > 0)
							transactions.put(0, messages);
					}
					
					if (transactions.size() > 0)
					{
						// Process each batch of messages 
						for (Object transactionEntry : transactions.entrySet())
						{
							// Errors are handled per batch so later transactions are still
							// attempted; UnauthorizedException and OfflineException, being
							// SslException subclasses, are also caught here rather than by the
							// outer handlers.
							try
							{
								ArrayList batch = (ArrayList)((Map.Entry)transactionEntry).getValue();
								
								// sendInChunks empties the batch list as it sends.
								sendInChunks(chunkSize, batch);
							}
							catch (JSONException exception)
							{
								Logger.getInstance().log(exception);
								
								handleSyncError(exception);
							}
							catch (SslException exception)
							{
								Logger.getInstance().log(exception);
								
								handleSyncError(exception);
							}
						}
					}
					else
					{
						notifyStatus(SyncEvent.Upload, "No messages to upload.");
					}
				}
				
				// Download the messages from the server 
				downloadMessages();
			}
		}
		catch (OfflineException exception)
		{
			// Going offline is only logged; handleSyncError is not called.
			Logger.getInstance().log(exception.getMessage());
		}
		catch (UnauthorizedException exception)
		{
			if (WorkOrderService.getInstance() != null)
			{
				WorkOrderService.getInstance().markDirty();
				WorkOrderService.getInstance().deactivate();
			}
			
			// Pick up any thrown UnauthorizedExceptions in the sync process and handle the error 
			Logger.getInstance().log(exception);
			
			handleSyncError(exception);
		}
	}
}
