package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.SystemException;

/**
 * Record whose members can be copied onto another view record, matched by member info.
 */
public class ViewRecord extends ElementBase
{
  public ViewRecord(FieldType paramFieldType)
  {
    super(paramFieldType);
  }

  /**
   * Copies each member into the target. An existing target member with the same info object gets
   * the value; otherwise a clone is added. A null target does nothing.
   */
  protected final void copyTo(ViewRecord paramViewRecord) throws SystemException {
    if (paramViewRecord != null)
      try {
        int i = getMemberCount();
        for (int j = 0; j < i; ++j) {
          DataField localObject1 = null;

          DataField localDataField = getMember(j);
          ParameterInfo localParameterInfo = localDataField.getInfo();
          int size = paramViewRecord.members.size();
          for (int k = 0; k < size; ++k) {
            DataField candidate = (DataField)paramViewRecord.members.get(k);
            // Info objects are compared by identity, not equality.
            if (localParameterInfo == candidate.getInfo()) {
              localObject1 = candidate;
              break;
            }
          }

          // no member with the same info: look for one referring to the same container and definition
          if ((localObject1 == null) && (localDataField.getInfo() instanceof ScopedReferenceAttribute)) {
            for (int k = 0; k < size; ++k) {
              DataField candidate = (DataField)paramViewRecord.members.get(k);
              if (!(candidate.getInfo() instanceof ScopedReferenceAttribute))
                continue;
              // Casts assume that any member with scoped reference info is an
              // AbstractItemAttribute.
              ScopedReferenceAttribute localScopedReferenceAttribute1 = (ScopedReferenceAttribute)((AbstractItemAttribute)localDataField).getInfo();
              ScopedReferenceAttribute localScopedReferenceAttribute2 = (ScopedReferenceAttribute)((AbstractItemAttribute)candidate).getInfo();
              if ((localScopedReferenceAttribute1.getContainer() == localScopedReferenceAttribute2.getContainer()) && (localScopedReferenceAttribute1.getDefinition() == localScopedReferenceAttribute2.getDefinition())) {
                localObject1 = candidate;
                break;
              }
            }
          }

          if (localObject1 != null) {
            localDataField.copyTo(localObject1, false);
          }
          else {
            // Target has no matching member, so a clone is appended.
            localObject1 = (DataField)localDataField.clone();
            paramViewRecord.addMember(localObject1);
            if (localObject1 instanceof AbstractItemAttribute) {
              AbstractItemAttribute localAbstractItemAttribute = (AbstractItemAttribute)localObject1;
              // Repoints the clone's owner to the target's slot with the same attr, so it does not
              // keep referencing this record's slot.
              if (localAbstractItemAttribute.owner != null)
                for (int l = 0; l < paramViewRecord.getSlotCount(); ++l) {
                  RecordNode localRecordNode = paramViewRecord.getSlot(l);
                  if (localRecordNode.attr != localAbstractItemAttribute.owner.attr)
                    continue;
                  localAbstractItemAttribute.owner = localRecordNode;
                  break;
                }
            }
          }
        }
        // Flags, mode and comment are copied only after all members.
        paramViewRecord.flags = flags;
        paramViewRecord.setMode(getMode());
        paramViewRecord.comment = this.comment;
      }
      catch (CloneNotSupportedException localCloneNotSupportedException) {
        throw new SystemException(localCloneNotSupportedException, "TRANSFORMVIEW:Failed transforming view &1 to &2", getDisplayName(), paramViewRecord.getDisplayName());
      }


  }

  public ElementBase copyRecord()
  {
    return new ViewRecord(this.identifier);
  }
}
