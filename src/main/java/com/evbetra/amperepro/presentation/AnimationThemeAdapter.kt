/*
 * Shows animation themes as clickable cards, each holding a live preview built by the theme's
 * viewProvider. Binding first clears the frame, stopping any StoppableAnimation children, then
 * adds the new preview and sets charge level 50. Recycling clears the frame again, so a reused
 * holder keeps no old preview. A click on a card passes its theme to onItemClick.
 */
package com.evbetra.amperepro.presentation

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.evbetra.amperepro.R

class AnimationThemeAdapter(
    private val themes: List<AnimationTheme>,
    private val onItemClick: (AnimationTheme) -> Unit
) : RecyclerView.Adapter<AnimationThemeAdapter.ThemeViewHolder>() {

    // Pool de views para reutilização.
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_animation_theme, parent, false)
        return ThemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        // Positions index straight into themes, and this class never changes that list, so it
        // stays in step with getItemCount.
        holder.bind(themes[position], onItemClick)
    }

    override fun getItemCount(): Int = themes.size

    override fun onViewRecycled(holder: ThemeViewHolder) {
        super.onViewRecycled(holder)
        // Stops the off-screen card's animation and drops its preview before the holder is reused.
        holder.clearAnimation()
    }

    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val previewFrame: FrameLayout = itemView.findViewById(R.id.frameCardAnimationPreview)

        fun bind(theme: AnimationTheme, onItemClick: (AnimationTheme) -> Unit) {
            try {
                // Usamos o viewProvider diretamente para criar a view.
                val previewView = theme.viewProvider(itemView.context, null)

                // Adiciona a view já configurada ao container do card de preview.
                clearAnimation()
                // Comes after clearAnimation, so a rebound holder shows only the new preview and
                // not the old one beneath it.
                previewFrame.addView(previewView)

                // Força um nível de carga para o preview ser visível.
                if (previewView is HasChargeLevelSetter) {
                    previewView.setChargeLevel(50, true)
                }

            } catch (e: Exception) {
                // The failure may come from the provider or from setChargeLevel after the view was
                // added, so the frame is emptied first.
                Log.e("Adapter", "Error inflating card preview for ${theme.displayName}", e)
                previewFrame.removeAllViews() // Limpa em caso de erro
                val errorView = TextView(itemView.context).apply {
                    text = "Error"
                    gravity = Gravity.CENTER
                    setTextColor(android.graphics.Color.RED)
                }
                previewFrame.addView(errorView)
            }

            // Listener para o clique no card inteiro.
            itemView.setOnClickListener { onItemClick(theme) }
        }
        fun clearAnimation() {
            // Only direct children are checked, so a StoppableAnimation nested deeper is removed
            // without being stopped.
            previewFrame.children.filterIsInstance<StoppableAnimation>().forEach { it.stopAnimation() }
            previewFrame.removeAllViews()
        }
    }
}
