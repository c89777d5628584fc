/*
 * Shows people sorted by pinyin, with a header row for each initial letter. It supports checkbox
 * selection in single or multi mode and acts as a SectionIndexer for fast scrolling. setItems
 * hands the people and letterPositions to PinyinIndexer.buildSortedList, then fills the gaps so
 * every letter from A to # maps to a list position; getPositionForSection and
 * getSectionForPosition read that map. Selection lives in selectedItems. Each PeopleItem keeps a
 * link to the PersonHolder last bound to it, so a change in its check state can reach the visible
 * checkbox.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.pinyin.PinyinIndexer;
import com.ralvevan.android.hzbjz.pinyin.Pinyinizable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class PeopleListAdapter extends ListItemAdapter<PinyinIndexer.PinyinItemWrapper>
    implements android.widget.SectionIndexer {

    private static final int TYPE_PERSON = 0;
    private static final int TYPE_LETTER = 1;

    /**
     * Section order for the indexer. An entry's index in this array is its section index, and "#"
     * comes last.
     */
    private static final String SECTION_LETTERS[] = new String[] {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
        "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
        "U", "V", "W", "X", "Y", "Z", "#",
    };

    private char getSectionLetter(int pos) {
        return SECTION_LETTERS[pos].charAt(0);
    }

    public static class PeopleItem implements Pinyinizable {

        /**
         * Holders are recycled across rows, so a holder counts as this item's only while its
         * userId still matches this user. Otherwise null is returned and no view is touched.
         */
        private PersonHolder getHolder() {
            return ((holder == null || holder.userId != user._id) ? null : holder);
        }

        public PeopleItem(User user) {
            this.user = user;
        }

        public User user;

        @NonNull
        public String getPinyinizableText() {
            return user.getPinyinizableText();
        }

        private PersonHolder holder;

        @Override
        public boolean equals(Object o) {
            // Equality rests on User.equals, so two PeopleItem wrappers of the same user count as
            // one in selectedItems.contains and remove.
            if (o == null || !(o instanceof PeopleItem))
                return false;
            if (o == this)
                return true;
            PeopleItem that = (PeopleItem) o;
            return user.equals(that.user);
        }

        private void setChecked(boolean checked) {
            PersonHolder holder = getHolder();
            if (holder != null)
                holder.checkBox.setChecked(checked);
        }

    }

    public interface OnUserSelectionListener {
        void onUserClick(User user);
        void onUserSelectionChanged(List<PeopleItem> selectedItems);
    }

    private OnUserSelectionListener selectionListener;

    public void setOnUserSelectionChangeListener(OnUserSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Maps each section letter to the list position where its section starts. After setItems,
     * every letter has an entry.
     */
    private Map<Character, Integer> letterPositions = new HashMap<Character, Integer>();

    private boolean showCheckbox = false;
    private boolean multiSelect = false;
    /**
     * Kept across setItems calls; a new list of items does not clear it.
     */
    private List<PeopleItem> selectedItems = new ArrayList<PeopleItem>();

    public PeopleListAdapter(BaseActivity activity, boolean showCheckbox, boolean multiSelect) {
        super(activity);
        this.showCheckbox = showCheckbox;
        this.multiSelect = multiSelect;
    }

    public void setItems(List<PeopleItem> peopleList) {
        setItems(peopleList, null);
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<PeopleItem> peopleList, List<PeopleItem> selectedPeople) {
        // Cleared first so letters from an earlier list cannot leak into the new index.
        letterPositions.clear();
        List<PinyinIndexer.PinyinItemWrapper> items = PinyinIndexer.buildSortedList(peopleList, letterPositions);

        // Letters without entries point at the position of the next present letter
        for (int i = 0; i < SECTION_LETTERS.length; ) {
            char letter = getSectionLetter(i);
            if (letterPositions.containsKey(letter)) {
                i += 1;
                continue;
            }

            // Finds the next letter that has an entry, and every letter from i up to it gets that
            // letter's position. For example, with A at 0, D at 5, and B and C missing, B and C
            // both become 5.
            int last = i + 1;
            for (; last < SECTION_LETTERS.length; ++last) {
                if (letterPositions.containsKey(getSectionLetter(last)))
                    break;
            }

            // When no later letter exists, the gap runs to the end and maps to the last item. With
            // an empty list that position is -1.
            int position = (last == SECTION_LETTERS.length) ? (items.size() - 1) :
                ((int) letterPositions.get(getSectionLetter(last)));
            for (int k = i; k < last; ++k)
                letterPositions.put(getSectionLetter(k), position);
            // last is either a letter that has an entry or the end of the array, so it is skipped.
            i = last + 1;
        }

        // Preselected people are added only when checkboxes show. Anyone already selected, by
        // user, is skipped, and earlier selections stay.
        if (showCheckbox && selectedPeople != null)
            for (PeopleItem item : selectedPeople)
                if (!selectedItems.contains(item))
                    selectedItems.add(item);
        // Calls the base setItems directly, because this class's own override of it throws.
        super.setItems(items);
    }

    @Override
    public void setItems(Collection<PinyinIndexer.PinyinItemWrapper> items) {
        // Blocked so that callers must use the PeopleItem overloads, which build the letter index.
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onItemClick(int viewType, PinyinIndexer.PinyinItemWrapper item, int position, View convertView) {
        // Person taps reach onUserClick whether or not checkboxes show.
        if (viewType == TYPE_PERSON && selectionListener != null)
            selectionListener.onUserClick(((PeopleItem) item.getObject()).user);

        if (viewType != TYPE_LETTER && showCheckbox) {
            PeopleItem pitem = (PeopleItem) item.getObject();
            if (pitem != null)
                toggleSelection(pitem);
            // Returns true only for a person tap with checkboxes shown; letter taps, and any tap
            // without checkboxes, return false.
            return true;
        }

        return false;
    }

    public void setItemChecked(PeopleItem item, boolean checked) {
        if (checked) {
            if (!selectedItems.contains(item))
                selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        // Updates the checkbox at once only if this item's holder is still bound to it. Otherwise
        // the next bind reads the state from selectedItems.
        item.setChecked(checked);
    }

    /**
     * With multiSelect set, each tap toggles that item on its own. Otherwise at most one item
     * stays selected: the old one is unchecked, and tapping it again leaves nothing selected.
     */
    private void toggleSelection(PeopleItem item) {
        if (multiSelect) {
            setItemChecked(item, !selectedItems.contains(item));
        } else {
            if (!selectedItems.isEmpty()) {
                PeopleItem last = selectedItems.get(0);
                setItemChecked(last, false);
                // Tapping the item that was already selected only unchecks it, and returns before
                // the listener call below.
                if (item.equals(last))
                    return;
            }
            setItemChecked(item, true);
        }

        // The listener gets the adapter's own selectedItems list, which later taps keep changing.
        if (selectionListener != null)
            selectionListener.onUserSelectionChanged(selectedItems);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        PinyinIndexer.PinyinItemWrapper item = getItem(position);
        // Falls back to the person type when there is no item at the position.
        if (item != null)
            return item.isLetterItem() ? TYPE_LETTER : TYPE_PERSON;
        return TYPE_PERSON;
    }

    private class LetterHolder extends ItemHolder {
        protected LetterHolder(int viewType) {
            super(viewType);
        }

        TextView letterView;

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            letterView = (TextView) inflater.inflate(R.layout.common_people_list_item_letter, parent, false);
            return letterView;
        }

        @Override
        public void onBindItem(@NonNull PinyinIndexer.PinyinItemWrapper item) {
            letterView.setText(item.getLetter());
        }
    }

    private class PersonHolder extends ItemHolder {
        protected PersonHolder(int viewType) {
            super(viewType);
        }

        private long userId;

        ImageView icon;
        TextView nameView;
        CheckBox checkBox;

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.common_people_list_item, parent, false);
            icon = (ImageView) view.findViewById(R.id.people_item_icon);
            nameView = (TextView) view.findViewById(R.id.people_item_name);
            checkBox = (CheckBox) view.findViewById(R.id.people_item_checkbox);
            checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindItem(@NonNull PinyinIndexer.PinyinItemWrapper item) {
            PeopleItem peopleItem = (PeopleItem) item.getObject();
            User user = peopleItem.user;
            if (user == null)
                return;

            // Links the item back to this holder and records the user id. getHolder compares that
            // id to spot a holder that has moved on to another user.
            peopleItem.holder = this;
            userId = user._id;

            if (user.icon != null)
                user.icon.displayThumbnail(getPeopleIconImageLoader(), icon);

            nameView.setText(user.getDisplayName());
            // Recycled rows reset the check state from selectedItems; otherwise they would keep
            // the previous user's mark.
            if (showCheckbox)
                checkBox.setChecked(selectedItems.contains(peopleItem));
        }
    }

    @Override
    protected ItemHolder createHolder(int viewType) {
        switch (viewType) {
        case TYPE_LETTER:
            return new LetterHolder(viewType);

        case TYPE_PERSON:
        // Unknown view types get a person row.
        default:
            return new PersonHolder(viewType);
        }
    }

    @Override
    public String[] getSections() {
        return SECTION_LETTERS;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        char letter = getSectionLetter(sectionIndex);
        // Before setItems fills the map, any section points at the last item.
        return letterPositions.containsKey(letter) ? letterPositions.get(letter) : (getCount() - 1);
    }

    @Override
    public int getSectionForPosition(int itemIndex) {
        com.lidroid.xutils.util.LogUtils.d("getSectionForPosition @" + itemIndex);
        // Compares each letter's start position with the next letter's. Letters that share a
        // start, such as filled gaps, form empty ranges and are skipped. For example, with A = 0,
        // B = 5 and C = 5, position 3 gives A, while position 5 skips B and falls into C's range.
        for (int i = 0; (i + 1) < SECTION_LETTERS.length; ++i) {
            int startPosition = letterPositions.get(getSectionLetter(i));
            int endPosition = letterPositions.get(getSectionLetter(i + 1));
            if (itemIndex >= startPosition && itemIndex < endPosition)
                return i;
        }
        // Positions from the start of "#" onward fall through to here and get the "#" section.
        return (SECTION_LETTERS.length - 1);
    }

}
