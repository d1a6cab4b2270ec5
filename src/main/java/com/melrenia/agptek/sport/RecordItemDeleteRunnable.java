/*
 * Removes the record from the adapter list, deletes its database row by its time value, then
 * refreshes the list.
 */
package com.melrenia.agptek.sport;

class RecordItemDeleteRunnable implements Runnable{

	final RecordItemDeleteClickListener deleteClick;

	RecordItemDeleteRunnable(RecordItemDeleteClickListener deleteClick) {
		this.deleteClick = deleteClick;
	}

	@Override
	public void run() {
        // The adapter list is also the activity's records list, so later taps by position see the
        // removal.
        deleteClick.adapter.records.remove(deleteClick.record);
        deleteClick.adapter.getActivity().recordDao.deleteRecord(deleteClick.record.time);
        deleteClick.adapter.getActivity().adapter.notifyDataSetChanged();
	}

}
