/*
 * Shows a fixed list of eight sample items in a RecyclerView, and fades and shrinks a header card
 * as the list scrolls. onViewCreated runs four setup steps in order: it caches views from the
 * binding, installs an empty adapter with a click callback, pushes the sample list into it, and
 * attaches a scroll listener that drives the header's alpha and scale. Tapping an item navigates
 * through the nav graph and then shows a toast with the item's title and truncated progress. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.mineren.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineren.R
import com.mineren.databinding.FragmentHomeBinding
import com.mineren.model.ItemData

/**
 * Home Fragment mit CardView und RecyclerView
 */
class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Non-null accessor; throws NullPointerException if used before onCreateView or after
     * onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    private lateinit var recyclerView: RecyclerView
    private lateinit var headerCard: CardView
    private lateinit var adapter: HomeAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: each later step reads the lateinit views or adapter, so running one
        // before initViews or setupRecyclerView throws UninitializedPropertyAccessException.
        initViews()
        setupRecyclerView()
        loadSampleData()
        setupElegantScrollListener()
    }

  ///  initialisieren der Grundparameter
    private fun initViews() {
        recyclerView = binding.recyclerViewHome
        headerCard = binding.headerCard
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Starts empty so the RecyclerView has an adapter at once, and loadSampleData fills it
        // afterwards. A click navigates first and then toasts; progressValue.toInt() truncates, so
        // 62.5 shows as 62%.
        adapter = HomeAdapter(emptyList<ItemData>()) { item ->
            loadHomeFragment()
            Toast.makeText(
                requireContext(),
                "Geklickt: ${item.title} - Fortschritt: ${item.progressValue.toInt()}%",
                Toast.LENGTH_SHORT
            ).show()
        }
        recyclerView.adapter = adapter
    }

    private fun loadSampleData() {
        val sampleData = listOf(
            ItemData(
                id = 1,
                title = "Projekt Alpha",
                description = "Aufgaben: 5/8",
                additionalInfo = "Deadline: 3 Tage",
                progressValue = 62.5f
            ),
            ItemData(
                id = 2,
                title = "Projekt Beta",
                description = "Aufgaben: 12/15",
                additionalInfo = "Deadline: 7 Tage",
                progressValue = 80f
            ),
            ItemData(
                id = 3,
                title = "Projekt Gamma",
                description = "Aufgaben: 3/10",
                additionalInfo = "Deadline: 2 Tage",
                progressValue = 30f
            ),
            ItemData(
                id = 4,
                title = "Projekt Delta",
                description = "Aufgaben: 9/9",
                additionalInfo = "Deadline: Abgeschlossen",
                progressValue = 100f
            ),
            ItemData(
                id = 5,
                title = "Projekt Epsilon",
                description = "Aufgaben: 2/6",
                additionalInfo = "Deadline: 5 Tage",
                progressValue = 33.3f
            ),
            ItemData(
                id = 6,
                title = "Projekt Zeta",
                description = "Aufgaben: 7/12",
                additionalInfo = "Deadline: 4 Tage",
                progressValue = 58.3f
            ),
            ItemData(
                id = 7,
                title = "Projekt Eta",
                description = "Aufgaben: 15/20",
                additionalInfo = "Deadline: 6 Tage",
                progressValue = 75f
            ),
            ItemData(
                id = 8,
                title = "Projekt Theta",
                description = "Aufgaben: 1/4",
                additionalInfo = "Deadline: 1 Tag",
                progressValue = 25f
            )
        )
        // Replaces whatever the adapter held, so each call shows exactly these eight items.
        adapter.updateItems(sampleData)
    }

    private fun setupScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                layoutManager.findFirstVisibleItemPosition()

                // Bestimme Sichtbarkeit der Header-Card basierend auf Scroll-Position
                val scrollOffset = getScrollOffset(layoutManager)
                val alpha = calculateAlpha(scrollOffset)

                headerCard.alpha = alpha
            }
        })
    }

    /**
     * While item 0 is visible, returns its scrolled distance plus its height, otherwise a fixed
     * 200 once it is out of view; for example, top -50 and height 100 give 150.
     */
    private fun getScrollOffset(layoutManager: LinearLayoutManager): Int {
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePosition == 0) {
            val firstChild = layoutManager.findViewByPosition(0)
            return if (firstChild != null) {
                -firstChild.top + (firstChild.height)
            } else {
                0
            }
        }
        return if (firstVisiblePosition > 0) {
            200
        } else {
            0
        }
    }
    private fun calculateAlpha(scrollOffset: Int): Float {
        val maxOffset = 200f
        // Linear fade over 200 px, clamped: offset 150 gives 0.25, 200 or more gives 0, and
        // negative offsets give 1.
        return (1f - (scrollOffset / maxOffset)).coerceIn(0f, 1f)
    }

    private fun setupElegantScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running sum of vertical deltas for this listener. It is never clamped itself, so
            // after scrolling down 400 and up 100 it holds 300, and the header stays hidden until
            // the sum drops below 250.
            private var totalScroll = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Akkumuliere Scroll-Distanz
                totalScroll += dy
                val clampedScroll = totalScroll.coerceIn(0, 250)

                // Berechne Alpha für sanftes Ausblenden
                val maxScroll = 250f
                val alpha = if (clampedScroll <= 0) {
                    1f
                } else if (clampedScroll >= maxScroll) {
                    0f
                } else {
                    // Linear between the bounds, so clampedScroll 100 gives alpha 0.6.
                    1f - (clampedScroll / maxScroll)
                }

                // Optional: Subtile Skalierung für Tiefeneffekt
                val scale = if (clampedScroll > 0) {
                    // Shrinks by 0.1 per 100 px and stops at 0.8 from 200 on; 100 gives 0.9 and
                    // 199 gives 0.801, so there is no jump at 200.
                    if (clampedScroll >= 200) 0.8f else 1f - (clampedScroll / 1000f)
                } else {
                    1f
                }

                // Scale is applied about the view's pivot, which by default is its centre.
                headerCard.alpha = alpha
                headerCard.scaleX = scale
                headerCard.scaleY = scale
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after the view is destroyed; binding
        // accesses after this point throw.
        _binding = null
    }

    /**
     * Navigiert zum Einstellungs-Fragment
     */
    fun loadHomeFragment() {
// navigate throws IllegalArgumentException if the current destination has no such action, for
// example when a second click is handled after the first one has already navigated away.
findNavController().navigate(R.id.action_homeFragment_to_settingsFragment)
    }

}
