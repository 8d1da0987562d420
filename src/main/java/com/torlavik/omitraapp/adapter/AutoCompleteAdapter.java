package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.volley.SVTrainNameSuggestion;

import java.util.ArrayList;
import java.util.List;

    /**
     * Suggestion list for train names. Its rows come only from addSuggestionList, never from the
     * filter itself.
     */
    public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        public ArrayList<String> mData;
        public Activity activity;
        private ArrayList<String> filtered;
        public AutoCompleteAdapter(Context context, int textViewResourceId, Activity activity1) {
            super(context, textViewResourceId);
            this.activity = activity1;
            mData = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String getItem(int index) {
            return mData.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    if (constraint != null) {
                        SVTrainNameSuggestion fetcher = new SVTrainNameSuggestion();
                        Log.i("Get FILTER", " Filter" + constraint.toString());

                        try {
                            String query = constraint.toString();
                            fetcher.request(getContext(), query);
                            if (mData != null) {
                                Log.i("filtered", "" + String.valueOf(filtered));
                                // Assign the data to the FilterResults
                                filterResults.values = mData;
                                filterResults.count = mData.size();
                            }
                        } catch (Exception e) {
                            Log.e("myException", e.toString());
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    Log.e("publishresult", "000");
                    // A null constraint or zero suggestions invalidates the list, so no dropdown
                    // rows are shown.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        Log.e("publishresult", "333");
                        notifyDataSetInvalidated();
                    }
                }

            };
            return myFilter;
        }

        /**
         * Replaces all earlier suggestions; an empty result leaves the list empty. It does not
         * notify the adapter.
         */
        public void addSuggestionList(List<Constants.Result> results) {
            mData.clear();
            for (int i = 0; i < results.size(); i++) {
                mData.add(results.get(i).suggestion);
            }
        }
    }
