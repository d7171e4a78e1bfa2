/*
 * Hosts a ViewPager2 whose pages are content fragments made by the subclass. It forwards page
 * selections to a presenter, and it takes objects back from the presenter through showDataObjects.
 * Each fragment carries its page position in its arguments. Binding happens from two places: the
 * fragment-lifecycle callback for pages created later, and showDataObjects for pages whose view
 * already exists. Either way, every view gets its object whichever comes first.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.home.DetailsContentFragment

/**
 * A details screen that pages between objects, one content fragment a page. The presenter reads the
 * extras "selectedObjectId" (Int) and "detailsObjectsIds" (IntArray) and hands over the objects;
 * each page's fragment gets its object once its view exists.
 */
abstract class ViperDetailsActivity<V : ViperDetailsView<T>, T> : AppCompatActivity(), ViperDetailsView<T> {

    abstract fun createPresenter(): ViperPresenter<V>

    abstract fun createContentFragment(): DetailsContentFragment<T>

    abstract fun getMiddleButtonText(): String?

    private lateinit var presenter: ViperPresenter<V>

    private lateinit var pager: ViewPager2

    /**
     * The adapter's item count reads this list, so it has to be replaced together with the call to
     * notifyDataSetChanged.
     */
    private var dataObjects: List<T> = emptyList()

    private val pageSelectionsSubject = PublishSubject.create<Int>()

    override val context: Context
        get() = this

    /**
     * An empty bundle is used when there are no extras, so the presenter's getInt reads 0.
     */
    override val args: Bundle
        get() = intent.extras ?: Bundle()

    override val pageSelections: Observable<Int>
        get() = pageSelectionsSubject

    /**
     * Binds each content fragment as its view is created, which covers pages the pager makes after
     * the data has arrived.
     */
    private val contentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            bindContent(f)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viper_details)
        // Registered with recursive set to false. FragmentStateAdapter(this) adds its pages to
        // this same manager, so they are still seen.
        supportFragmentManager.registerFragmentLifecycleCallbacks(contentCallbacks, false)
        pager = ActivityCompat.requireViewById(this, R.id.vp_details)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = dataObjects.size

            override fun createFragment(position: Int): Fragment =
                createContentFragment().apply {
                    // Keeps any arguments set by createContentFragment and adds the position,
                    // which bindContent later uses to pick the object.
                    arguments = (arguments ?: Bundle()).apply { putInt(PAGE_POSITION, position) }
                }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageSelectionsSubject.onNext(position)
            }
        })
        // The presenter is attached last, because attachView subscribes to pageSelections and
        // later calls back into the pager.
        presenter = createPresenter()
        // This cast holds only if the subclass itself implements V.
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        // Passing false tells the presenter the instance is not retained, so it clears its loads
        // and logs the open object as closed.
        presenter.detachView(false)
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(contentCallbacks)
        super.onDestroy()
    }

    override fun showDataObjects(dataObjects: List<T>, selectedPosition: Int) {
        this.dataObjects = dataObjects
        pager.adapter?.notifyDataSetChanged()
        // Jumping without animation avoids selecting the pages in between. A selection this fires
        // is ignored by the presenter if it repeats the current one.
        pager.setCurrentItem(selectedPosition, false)
        // Pages whose view already exists (restored with the activity) get their object now.
        supportFragmentManager.fragments.forEach { bindContent(it) }
    }

    override fun showMiddleButton(show: Boolean) {
        val text = getMiddleButtonText()
        ActivityCompat.requireViewById<Button>(this, R.id.btn_details_middle).apply {
            // The button stays hidden when the subclass has no text, even if the presenter asks to
            // show it.
            visibility = if (show && text != null) View.VISIBLE else View.GONE
            this.text = text
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindContent(fragment: Fragment) {
        // Fragments without a view yet are skipped here and are bound later by contentCallbacks.
        if (fragment !is DetailsContentFragment<*> || fragment.view == null) return
        // A missing position gives -1, so getOrNull returns null and nothing is bound. The same
        // happens for position 3 when there are only 2 objects.
        val position = fragment.arguments?.getInt(PAGE_POSITION, -1) ?: -1
        dataObjects.getOrNull(position)?.let { (fragment as DetailsContentFragment<T>).updateUI(it) }
    }

    companion object {
        private const val PAGE_POSITION = "details_page_position"
        /**
         * This is the key of the JSON-list extra that serializedDetailsIntent writes.
         */
        const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        /**
         * Opens the pager [activity] on [selectedId], paging through the objects of [rowIdList] that
         * [rowContent] holds as a JSON list.
         */
        fun serializedDetailsIntent(
            context: Context,
            activity: Class<*>,
            selectedId: Int,
            rowIdList: IntArray,
            rowContent: String,
        ): Intent =
            Intent(context, activity)
                .putExtra(ViperDetailsPresenter.SELECTED_OBJECT_ID, selectedId)
                .putExtra(ViperDetailsPresenter.DETAILS_OBJECTS_IDS, rowIdList)
                .putExtra(SERIALIZED_DETAILS_LIST, rowContent)
    }
}
