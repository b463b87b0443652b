package app.util

/**
 * Helper that UserInputState creates alongside its state. It carries no state of its own.
 */
class InputHelper
