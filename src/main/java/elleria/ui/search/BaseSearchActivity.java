/*
 * Shared search screen logic: the toolbar input keeps the keywords field in step with its text,
 * and a search restarts one loader that reads those keywords, shows progress, and on completion
 * shows either the results pager or a reload control. Results survive re-creation through the
 * retained non-configuration object, and keywords through the saved instance state, so onCreate
 * shows retained results directly or reloads from the keywords. Subclasses supply the tab pages
 * through createPagerAdapter, which is called again after each successful load.
 */
package elleria.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taltator.addapptr.R;

import tv.zenbetix.library.customview.Progress;
import tv.zenbetix.library.customview.Reload;

import unnamed.Analytics;
import androidx.loader.content.Loader;
import unnamed.DimensionUtils;
import unnamed.NavigationUtils;
import unnamed.PrismaResponse;
import unnamed.SearchLoader;
import unnamed.SearchResult;
import unnamed.ToolbarActivity;

public abstract class BaseSearchActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<PrismaResponse<SearchResult>> {

  /**
   * Every search goes through this one loader id, so a new search replaces any running one.
   */
  private static final int LOADER_SEARCH = 123;

  protected SearchResult searchResult;
  protected AutoCompleteTextView searchInput;
  private View clearButton;
  private String keywords;
  private Progress progress;
  private Reload reload;
  private View resultsContainer;
  private View contentView;
  private View hintView;
  private ViewPager viewPager;

  private void clearInput(View view) {
    searchInput.setText(null);
    view.setVisibility(View.GONE);
  }

  /**
   * Searches only when the keywords field, kept by the text watcher, is non-empty; returning true
   * consumes the editor action either way.
   */
  private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    CharSequence text = textView.getText();
    if (!TextUtils.isEmpty(keywords)) {
      runSearch(text.toString());
    }

    return true;
  }

  private void retrySearch() {
    runSearch(keywords);
  }

  @Override
  public void onLoaderReset(Loader<PrismaResponse<SearchResult>> reset) {
    searchResult = null;
  }

  @Override
  public Loader<PrismaResponse<SearchResult>> onCreateLoader(int loader, Bundle bundle) {
    reload.hide();
    progress.show(false);
    resultsContainer.setVisibility(View.GONE);
    hintView.setVisibility(View.GONE);
    contentView.setVisibility(View.GONE);
    searchInput.dismissDropDown();

    return new SearchLoader(getApplicationContext(), keywords);
  }

  /**
   * The argument is only sent to analytics; restartLoader goes through onCreateLoader, which reads
   * the keywords field.
   */
  protected void runSearch(String keywords) {
    // Cache le clavier
    NavigationUtils.hideKeyboard(this);

    // on envoie le mot-clé saisi pour l'analytics
    Analytics.Companion.trackEvent(getApplicationContext(), 2131952260, keywords);

    // Lance la recherche
    LoaderManager.getInstance(this).restartLoader(LOADER_SEARCH, null, this);
  }

  public abstract FragmentStatePagerAdapter createPagerAdapter();

  @Override
  public void onLoadFinished(Loader<PrismaResponse<SearchResult>> loader, PrismaResponse<SearchResult> data) {
    progress.hide(true);

    // A new adapter is set on each success so the pages are rebuilt from the new searchResult, and
    // the pager goes back to the first tab.
    if (data.isSuccess()) {
      searchResult = data.getData();
      contentView.setVisibility(View.VISIBLE);
      if (resultsContainer.getVisibility() == View.GONE) {
        resultsContainer.setVisibility(View.VISIBLE);
      }
      viewPager.setAdapter(createPagerAdapter());
      viewPager.setCurrentItem(0);
    } else {
      reload.show();
      resultsContainer.setVisibility(View.GONE);
    }
    // Destroying the loader once its result is handled stops the LoaderManager from delivering
    // this result again later; retained results go through onRetainCustomNonConfigurationInstance
    // instead.
    LoaderManager.getInstance(this).destroyLoader(LOADER_SEARCH);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2131623950);

    // récupère le mot-clé de recherche en cas de rotation ou de réouverture de l'appli (notamment)
    if (savedInstanceState != null) {
      keywords = savedInstanceState.getString("mKeywords");
    } else if (getIntent() != null && getIntent().hasExtra("extra_keyword")) {
      keywords = getIntent().getStringExtra("extra_keyword");
    }

    // récupère le résultat précédent (rotation ou reprise d'activité)
    searchResult = (SearchResult) getLastCustomNonConfigurationInstance();

    viewPager = findViewById(R.id.pager);
    progress = findViewById(R.id.progress);
    reload = findViewById(R.id.reload);
    resultsContainer = findViewById(com.batch.android.R.id.container);
    TabLayout tabLayout = findViewById(R.id.tabs);
    hintView = findViewById(R.id.placeholder);
    contentView = findViewById(R.id.content_layout);
    final Toolbar toolbar = findViewById(com.k.basemanager.R.id.toolbar);
    setSupportActionBar(toolbar);
    setHomeAsUpEnabled(true);

    // The adapter is set before any result exists; its pages read searchResult only when they are
    // built.
    viewPager.setAdapter(createPagerAdapter());

    tabLayout.setupWithViewPager(viewPager);

    // La saisie
    searchInput = toolbar.findViewById(R.id.search_input);
    clearButton = toolbar.findViewById(R.id.clear_button);
    clearButton.setOnClickListener(this::clearInput);

    // restaure le texte quand on revient à l'activité si elle a été arrêtée
    if (!TextUtils.isEmpty(keywords)) {
      searchInput.setText(keywords);
      clearButton.setVisibility(View.VISIBLE);
    }

    // Suggestions appear only once at least two characters are typed.
    searchInput.setThreshold(2);

    // remonte le dropdown d'autocomplétion
    searchInput.setDropDownVerticalOffset((DimensionUtils.getActionBarHeight(this) - DimensionUtils.dpToPx(getResources(), 40)) / 2);
    searchInput.setHint(getString(2131952081));
    searchInput.setOnEditorActionListener(this::onEditorAction);
    searchInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text forgets the keywords and goes back to the hint, so a later retry or
        // editor action does nothing until new text is typed.
        if (TextUtils.isEmpty(s)) {
          keywords = null;
          clearButton.setVisibility(View.GONE);
          contentView.setVisibility(View.GONE);
          hintView.setVisibility(View.VISIBLE);
        } else {
          keywords = s.toString();
          clearButton.setVisibility(View.VISIBLE);
        }
      }
    });

    reload.setOnReloadClick(this::retrySearch);

    // Retained results are shown without reloading; otherwise, if there are keywords, initLoader
    // starts the search or reconnects to a loader that is still running.
    if (searchResult != null) {
      hintView.setVisibility(View.GONE);
      contentView.setVisibility(View.VISIBLE);
      if (resultsContainer.getVisibility() == View.GONE) {
        resultsContainer.setVisibility(View.VISIBLE);
      }
    } else if (!TextUtils.isEmpty(keywords)) {
      LoaderManager.getInstance(this).initLoader(LOADER_SEARCH, null, this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.Companion.trackScreen(this, 2131952386);
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {

    return searchResult;
  }

  /**
   * The key must match the one read in onCreate.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("mKeywords", keywords);
    super.onSaveInstanceState(outState);
  }

}
