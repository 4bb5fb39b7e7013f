/*
 * Queries the message tables through the update adapter. A failed count is logged and reported as
 * false, the same answer as finding no match.
 */
package com.dorravo.architecture.services2;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.DbTarget;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.MessageStatus;

public final class ErrorMessageCheck
{

    // True when an inbound message in error status relates to an outbound message.
    public static boolean hasErrorMessages()
    {
        boolean flag = true;
        try
        {
            String[] s = (new String[] {
                "mm_message_in", "mm_message_out"
            });
            String whereClause = (new StringBuilder("mm_message_in.related_message_id = mm_message_out.message_id and mm_message_in.status = '")).append(MessageStatus.ERROR).append("'").toString();
            // count receives both table names, so the where clause also serves as the join
            // condition. A count of zero or less gives false.
            if(DatabaseAccess.getAdapter(DbTarget.UPDATE).count(s, whereClause) <= 0)
                flag = false;
        }
        catch (Exception exception)
        {
            Logger.getInstance().error(exception.getMessage());
            flag = false;
        }
        return flag;
    }
}
