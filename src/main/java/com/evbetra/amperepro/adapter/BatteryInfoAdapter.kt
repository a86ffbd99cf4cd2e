/*
 * Binds a fixed list of (label, value) pairs to battery info cards in a RecyclerView.
 * onCreateViewHolder inflates one card binding per holder, and onBindViewHolder writes the pair at
 * that position into the card's title and value.
 */
package com.evbetra.amperepro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.databinding.ItemBatteryInfoBinding

/**
 * One card per (label, value) pair of the battery details grid.
 */
class BatteryInfoAdapter(private val items: List<Pair<String, String>>) :
    RecyclerView.Adapter<BatteryInfoAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemBatteryInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Pair<String, String>) {
            binding.title.text = item.first
            binding.value.text = item.second
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemBatteryInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    /**
     * The count follows the list size, so an empty list shows no cards.
     */
    override fun getItemCount() = items.size
}
