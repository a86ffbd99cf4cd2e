/*
 * Presents a fixed list of CpuCore values in a RecyclerView, inflating one ItemCpuInfoBinding row
 * per core and giving each holder the core at its adapter position.
 */
package com.evbetra.amperepro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.data.CpuCore
import com.evbetra.amperepro.databinding.ItemCpuInfoBinding

class CpuInfoAdapter(private val cores: List<CpuCore>) :
    RecyclerView.Adapter<CpuInfoAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemCpuInfoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(core: CpuCore) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCpuInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so indexing cores stays in
        // range while the list is unchanged.
        holder.bind(cores[position])
    }

    override fun getItemCount() = cores.size
}
