// Stand-in: the icon drawable of the renamed Android-Iconics package under the name
// ui.color.icon.IconDrawable; the served iconics-core's IconicsDrawable.
package ui.color.icon

typealias IconDrawable = com.mikepenz.iconics.IconicsDrawable
