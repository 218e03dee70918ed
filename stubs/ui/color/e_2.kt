// Stand-in: the shortened name of the icon drawable of the renamed Android-Iconics package ui.color.
package ui.color

typealias e_2 = ui.color.res.SkinResource
