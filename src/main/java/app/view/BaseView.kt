package app.view

/**
 * What every screen a presenter talks to is.
 */
interface BaseView
