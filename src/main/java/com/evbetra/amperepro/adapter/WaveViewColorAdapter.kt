/*
 * Lists ThemeOption choices; each row shows the theme name and a waveView painted in the theme's
 * two colours on a black background, and a tap on a row reports its ThemeOption through onClick.
 */
package com.evbetra.amperepro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.R
import com.evbetra.amperepro.data.ThemeOption
import com.evbetra.amperepro.databinding.ItemThmeBinding

class WaveViewColorAdapter(
    private val items: List<ThemeOption>,
    private val onClick: (ThemeOption) -> Unit
) : RecyclerView.Adapter<WaveViewColorAdapter.VH>() {

    inner class VH(val binding: ItemThmeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemThmeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder.binding) {
            val item = items[position]

            tvThemeName.text = item.name


            // primaryColor and secondaryColor are colour resource ids, resolved to colour values
            // through the row's context.
            waveView.setWave1Color(
                ContextCompat.getColor(holder.itemView.context, item.primaryColor)
            )
            waveView.setWave2Color(
                ContextCompat.getColor(holder.itemView.context, item.secondaryColor)
            )
            waveView.setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.black)
            )

            // Every row gets the same 0.5 height percent, so the previews differ only in colour.
            waveView.setWaveHeightPercent(0.5f)
            waveView.start()

            // Set again on each bind so a recycled row reports the item it now shows, not the one
            // it was first bound to.
            root.setOnClickListener { onClick(item) }
        }
    }

    override fun getItemCount() = items.size
}
