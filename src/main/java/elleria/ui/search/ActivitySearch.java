/*
 * Search screen that adds keyword autocompletion on top of BaseSearchActivity and supplies its
 * three result tabs. Picking a suggestion fills the input and runs a search; when results arrive
 * the base class creates a new SearchPagerAdapter, whose pages read programs, news and videos from
 * the shared searchResult.
 */
package elleria.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import unnamed.ContentPagerAdapter;
import unnamed.HtmlFormatter;
import unnamed.NewsSearchFragment;
import unnamed.SearchSuggestionAdapter;
import unnamed.VideoSearchFragment;

public class ActivitySearch extends BaseSearchActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Suggestion de mots-clés pour l'autocomplétion
    searchInput.setAdapter(new SearchSuggestionAdapter(this, android.R.layout.simple_list_item_1));
    searchInput.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));
  }

  /**
   * The suggestion is passed through HtmlFormatter so the input shows plain text; setText fires
   * the base class text watcher, which updates the keywords field that the loader reads, so it
   * must come before runSearch.
   */
  private void onSuggestionClick(AdapterView parent, View view, int position, long id) {
    CharSequence text = (String) searchInput.getAdapter().getItem(position);
    String keyword = HtmlFormatter.format((String) text).toString();
    searchInput.setText(keyword);
    // Puts the cursor after the last character of the inserted keyword.
    searchInput.setSelection(keyword.length());
    runSearch(keyword);
  }

  @Override
  public FragmentStatePagerAdapter createPagerAdapter() {
    return new SearchPagerAdapter(getSupportFragmentManager());
  }

  private class SearchPagerAdapter extends ContentPagerAdapter {

    public SearchPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Positions 0 to 2 match getCount; any other position gets an empty title.
     */
    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(2131953125);
        case 1:
          return getString(2131953124);
        case 2:
          return getString(2131953127);
      }

      return "";
    }

    /**
     * Each page is built from searchResult, which onLoadFinished sets before creating this
     * adapter.
     */
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return SearchFragment.Companion.newInstance(searchResult.getPrograms());
        case 1:
          return NewsSearchFragment.Companion.newInstance(searchResult.getNews());
        case 2:
          return VideoSearchFragment.newInstance(searchResult.videos);
      }

      return new Fragment();
    }

    @Override
    public int getCount() {
      return 3;
    }
  }
}
