/*
 * Record entity that can pour its members into another view. copyTo matches each member to a
 * target member by the same parameter info or, for scoped references, by the same container and
 * definition, and copies the value across. Unmatched members are cloned into the target, with
 * their owner moved to the target's slot for the same attribute. The flags, mode and comment are
 * copied afterwards.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.SystemException;

public class ViewRecord extends ElementBase
{
  public ViewRecord(FieldType type)
  {
    super(type);
  }

  /**
   * A null target does nothing. A clone failure becomes a SystemException naming both views.
   */
  protected final void copyTo(ViewRecord target) throws SystemException {
    if (target != null)
      try {
        int memberCount = getMemberCount();
        for (int j = 0; j < memberCount; ++j) {
          DataField targetMember = null;

          DataField member = getMember(j);
          ParameterInfo info = member.getInfo();
          int size = target.members.size();
          for (int k = 0; k < size; ++k) {
            DataField candidate = (DataField)target.members.get(k);
            // Matches by identity of the info object, not by equality.
            if (info == candidate.getInfo()) {
              targetMember = candidate;
              break;
            }
          }

          // no member with the same info: look for one referring to the same container and definition
          if ((targetMember == null) && (member.getInfo() instanceof ScopedReferenceAttribute)) {
            for (int k = 0; k < size; ++k) {
              DataField candidate = (DataField)target.members.get(k);
              if (!(candidate.getInfo() instanceof ScopedReferenceAttribute))
                continue;
              ScopedReferenceAttribute memberRef = (ScopedReferenceAttribute)((AbstractItemAttribute)member).getInfo();
              ScopedReferenceAttribute candidateRef = (ScopedReferenceAttribute)((AbstractItemAttribute)candidate).getInfo();
              if ((memberRef.getContainer() == candidateRef.getContainer()) && (memberRef.getDefinition() == candidateRef.getDefinition())) {
                targetMember = candidate;
                break;
              }
            }
          }

          if (targetMember != null) {
            member.copyTo(targetMember, false);
          }
          else {
            targetMember = (DataField)member.clone();
            target.addMember(targetMember);
            // The owner is moved only if a target slot has the same attr; otherwise the clone
            // keeps its original owner.
            if (targetMember instanceof AbstractItemAttribute) {
              AbstractItemAttribute attribute = (AbstractItemAttribute)targetMember;
              if (attribute.owner != null)
                for (int l = 0; l < target.getSlotCount(); ++l) {
                  RecordNode slot = target.getSlot(l);
                  if (slot.attr != attribute.owner.attr)
                    continue;
                  attribute.owner = slot;
                  break;
                }
            }
          }
        }
        // Runs after all members are copied, so the target ends with this view's flags, mode and
        // comment.
        target.flags = flags;
        target.setMode(getMode());
        target.comment = this.comment;
      }
      catch (CloneNotSupportedException e) {
        throw new SystemException(e, "TRANSFORMVIEW:Failed transforming view &1 to &2", getDisplayName(), target.getDisplayName());
      }


  }

  /**
   * Builds a new ViewRecord from this one's identifier; this method copies no member values.
   */
  public ElementBase copyRecord()
  {
    return new ViewRecord(this.identifier);
  }
}
