package ui.color

/** Something that gives a size (such as an icon's or a line's) for the screen it is shown on. */
interface DimensionProvider
