/*
 * Binds a list of ItemData to item_home rows through view binding, one Holder per row.
 * onBindViewHolder fills the title and a combined description line and wires the tap, and
 * updateItems swaps in a new list and redraws all rows.
 */
package com.mineren.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mineren.databinding.ItemHomeBinding
import com.mineren.model.ItemData

/** HomeFragment's list: one item_home card per item; a tap hands the item to onClick. */
class HomeAdapter(
    private var items: List<ItemData>,
    private val onClick: (ItemData) -> Unit
) : RecyclerView.Adapter<HomeAdapter.Holder>() {

    class Holder(val binding: ItemHomeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.textTitle.text = item.title
        /**
         * Joins the two fields with a middle dot, so "Kurs" and "5 Min" show as "Kurs · 5 Min".
         */
        holder.binding.textDescription.text = "${item.description} · ${item.additionalInfo}"
        /**
         * Rebound on every bind, so a recycled holder always reports the item now at its position.
         */
        holder.binding.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    fun updateItems(newItems: List<ItemData>) {
        items = newItems
        // Without a diff, every visible row is rebound.
        notifyDataSetChanged()
    }
}
