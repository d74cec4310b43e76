/*
 * Builds the default on-screen gamepad layouts for the souls-like games and maps pad inputs to
 * action icons. Three builder functions each assemble a new ControlLayout from a fixed list of
 * ControlElements, giving each element an id, an element kind, the PadInputs it produces, a label,
 * normalized x and y, a size in dp and optionally an icon and opacity. defaultLayout picks one of
 * those builders by LayoutKind. inferIcon chooses an ActionIcon from the first input in a set. The
 * object holds no fields, so calls need no order and share no state.
 */
package com.calrelix.bonfire.controls

/**
 * Default touch layouts for the souls-like games: full, gameplay and menu layouts.
 */
object SoulsControls {

    /**
     * Every call builds new element and layout objects, so callers never share state with each
     * other or with later calls. Across all three layouts, x and y stay within 0..1. sizeDp is
     * the diameter in dp, for example 140 for the left stick and 40 for BACK and
     * START. Element ids are unique within each layout.
     */
    fun defaultFull(): ControlLayout = ControlLayout(
        listOf(
            ControlElement("stick", ElementKind.STICK, emptySet(), label = "L", x = 0.135f, y = 0.72f, sizeDp = 140f),
            ControlElement("rstick", ElementKind.STICK, emptySet(), label = "R", x = 0.64f, y = 0.76f, sizeDp = 118f),
            ControlElement("dpad", ElementKind.DPAD, emptySet(), label = "DPAD", x = 0.33f, y = 0.78f, sizeDp = 108f),
            ControlElement(
                "u_x",
                ElementKind.BUTTON,
                setOf(PadInput.X),
                "X",
                x = 0.80f,
                y = 0.68f,
                sizeDp = 54f,
                icon = ActionIcon.ESTUS,
            ),
            ControlElement(
                "u_y",
                ElementKind.BUTTON,
                setOf(PadInput.Y),
                "Y",
                x = 0.875f,
                y = 0.50f,
                sizeDp = 54f,
                icon = ActionIcon.TWO_HAND,
            ),
            ControlElement(
                "u_b",
                ElementKind.BUTTON,
                setOf(PadInput.B),
                "B",
                x = 0.945f,
                y = 0.68f,
                sizeDp = 54f,
                icon = ActionIcon.ROLL_DODGE,
            ),
            ControlElement(
                "u_a",
                ElementKind.BUTTON,
                setOf(PadInput.A),
                "A",
                x = 0.875f,
                y = 0.85f,
                sizeDp = 54f,
                icon = ActionIcon.INTERACT,
            ),
            ControlElement(
                "u_lb",
                ElementKind.BUTTON,
                setOf(PadInput.LB),
                "LB",
                x = 0.07f,
                y = 0.38f,
                sizeDp = 50f,
                icon = ActionIcon.SHIELD_GUARD,
            ),
            ControlElement(
                "u_lt",
                ElementKind.BUTTON,
                setOf(PadInput.LT),
                "LT",
                x = 0.07f,
                y = 0.19f,
                sizeDp = 50f,
                icon = ActionIcon.PARRY,
            ),
            ControlElement(
                "u_rb",
                ElementKind.BUTTON,
                setOf(PadInput.RB),
                "RB",
                x = 0.93f,
                y = 0.36f,
                sizeDp = 50f,
                icon = ActionIcon.LIGHT_ATTACK,
            ),
            ControlElement(
                "u_rt",
                ElementKind.BUTTON,
                setOf(PadInput.RT),
                "RT",
                x = 0.93f,
                y = 0.18f,
                sizeDp = 50f,
                icon = ActionIcon.HEAVY_ATTACK,
            ),
            ControlElement(
                "u_l3",
                ElementKind.BUTTON,
                setOf(PadInput.L3),
                "L3",
                x = 0.25f,
                y = 0.48f,
                sizeDp = 42f,
                icon = ActionIcon.JUMP_L3,
            ),
            ControlElement(
                "u_r3",
                ElementKind.BUTTON,
                setOf(PadInput.R3),
                "R3",
                x = 0.75f,
                y = 0.44f,
                sizeDp = 44f,
                icon = ActionIcon.LOCK_ON,
            ),
            ControlElement(
                "u_back",
                ElementKind.BUTTON,
                setOf(PadInput.BACK),
                "BACK",
                x = 0.39f,
                y = 0.085f,
                sizeDp = 40f,
                icon = ActionIcon.GESTURE_BACK,
            ),
            ControlElement(
                "u_start",
                ElementKind.BUTTON,
                setOf(PadInput.START),
                "START",
                x = 0.61f,
                y = 0.085f,
                sizeDp = 40f,
                icon = ActionIcon.MENU_START,
            ),
        ),
        LayoutKind.FULL,
    )

    /**
     * The look area carries R3 as well as the separate r3_lock button, so this layout has two
     * elements that can produce R3. The look area also has the largest size of any element
     * (260). The ids "stick" and "dpad" are the same as in defaultFull, while the buttons use
     * different ids. BACK and START sit at the same positions as in defaultFull.
     */
    fun defaultGameplay(): ControlLayout = ControlLayout(
        listOf(
            ControlElement("look", ElementKind.LOOK, setOf(PadInput.R3), label = "CÂM", x = 0.64f, y = 0.44f, sizeDp = 260f),
            ControlElement("stick", ElementKind.STICK, emptySet(), label = "MOVER", x = 0.135f, y = 0.74f, sizeDp = 146f),
            ControlElement("dpad", ElementKind.DPAD, emptySet(), label = "EQUIP", x = 0.082f, y = 0.24f, sizeDp = 102f),
            ControlElement(
                "lb_guard",
                ElementKind.BUTTON,
                setOf(PadInput.LB),
                "LB",
                x = 0.175f,
                y = 0.45f,
                sizeDp = 54f,
                icon = ActionIcon.SHIELD_GUARD,
            ),
            ControlElement(
                "lt_parry",
                ElementKind.BUTTON,
                setOf(PadInput.LT),
                "LT",
                x = 0.068f,
                y = 0.47f,
                sizeDp = 50f,
                icon = ActionIcon.PARRY,
            ),
            ControlElement(
                "l3_jump",
                ElementKind.BUTTON,
                setOf(PadInput.L3),
                "L3",
                x = 0.255f,
                y = 0.85f,
                sizeDp = 44f,
                icon = ActionIcon.JUMP_L3,
            ),
            ControlElement(
                "x_item",
                ElementKind.BUTTON,
                setOf(PadInput.X),
                "X",
                x = 0.81299996f,
                y = 0.72f,
                sizeDp = 56f,
                icon = ActionIcon.ESTUS,
            ),
            ControlElement(
                "y_twohand",
                ElementKind.BUTTON,
                setOf(PadInput.Y),
                "Y",
                x = 0.885f,
                y = 0.55f,
                sizeDp = 54f,
                icon = ActionIcon.TWO_HAND,
            ),
            ControlElement(
                "b_roll",
                ElementKind.BUTTON,
                setOf(PadInput.B),
                "B",
                x = 0.957f,
                y = 0.72f,
                sizeDp = 60f,
                icon = ActionIcon.ROLL_DODGE,
            ),
            ControlElement(
                "a_action",
                ElementKind.BUTTON,
                setOf(PadInput.A),
                "A",
                x = 0.885f,
                y = 0.89000005f,
                sizeDp = 56f,
                icon = ActionIcon.INTERACT,
            ),
            ControlElement(
                "rb_light",
                ElementKind.BUTTON,
                setOf(PadInput.RB),
                "RB",
                x = 0.765f,
                y = 0.56f,
                sizeDp = 58f,
                icon = ActionIcon.LIGHT_ATTACK,
            ),
            ControlElement(
                "rt_heavy",
                ElementKind.BUTTON,
                setOf(PadInput.RT),
                "RT",
                x = 0.82f,
                y = 0.36f,
                sizeDp = 52f,
                icon = ActionIcon.HEAVY_ATTACK,
            ),
            ControlElement(
                "r3_lock",
                ElementKind.BUTTON,
                setOf(PadInput.R3),
                "R3",
                x = 0.925f,
                y = 0.30f,
                sizeDp = 48f,
                icon = ActionIcon.LOCK_ON,
            ),
            ControlElement(
                "back",
                ElementKind.BUTTON,
                setOf(PadInput.BACK),
                "BACK",
                x = 0.39f,
                y = 0.085f,
                sizeDp = 40f,
                icon = ActionIcon.GESTURE_BACK,
            ),
            ControlElement(
                "start",
                ElementKind.BUTTON,
                setOf(PadInput.START),
                "START",
                x = 0.61f,
                y = 0.085f,
                sizeDp = 40f,
                icon = ActionIcon.MENU_START,
            ),
        ),
        LayoutKind.GAMEPLAY,
    )

    /**
     * This is the only layout that sets opacity, with values from 0.78 to 0.95. The other layouts
     * take ControlElement's default. It has no stick, look area, L3 or R3. Its shoulder buttons
     * are smaller (size 34) and paired on each edge: LT above LB on the left, RB above RT on the
     * right. Its BACK and START sit closer together than in the other layouts (0.455 and 0.545
     * against 0.39 and 0.61).
     */
    fun defaultMenu(): ControlLayout = ControlLayout(
        listOf(
            ControlElement("m_dpad", ElementKind.DPAD, emptySet(), label = "DPAD", x = 0.095f, y = 0.79f, sizeDp = 116f, opacity = 0.88f),
            ControlElement(
                "m_lt",
                ElementKind.BUTTON,
                setOf(PadInput.LT),
                "LT",
                x = 0.062f,
                y = 0.33f,
                sizeDp = 34f,
                icon = ActionIcon.MENU_PAGE_PREV,
                opacity = 0.8f,
            ),
            ControlElement(
                "m_lb",
                ElementKind.BUTTON,
                setOf(PadInput.LB),
                "LB",
                x = 0.062f,
                y = 0.44f,
                sizeDp = 34f,
                icon = ActionIcon.MENU_TAB_PREV,
                opacity = 0.86f,
            ),
            ControlElement(
                "m_rb",
                ElementKind.BUTTON,
                setOf(PadInput.RB),
                "RB",
                x = 0.938f,
                y = 0.33f,
                sizeDp = 34f,
                icon = ActionIcon.MENU_TAB_NEXT,
                opacity = 0.86f,
            ),
            ControlElement(
                "m_rt",
                ElementKind.BUTTON,
                setOf(PadInput.RT),
                "RT",
                x = 0.938f,
                y = 0.44f,
                sizeDp = 34f,
                icon = ActionIcon.MENU_PAGE_NEXT,
                opacity = 0.8f,
            ),
            ControlElement(
                "m_back",
                ElementKind.BUTTON,
                setOf(PadInput.BACK),
                "BACK",
                x = 0.455f,
                y = 0.068f,
                sizeDp = 32f,
                icon = ActionIcon.MENU_HELP,
                opacity = 0.78f,
            ),
            ControlElement(
                "m_start",
                ElementKind.BUTTON,
                setOf(PadInput.START),
                "START",
                x = 0.545f,
                y = 0.068f,
                sizeDp = 32f,
                icon = ActionIcon.MENU_START,
                opacity = 0.82f,
            ),
            ControlElement(
                "m_a",
                ElementKind.BUTTON,
                setOf(PadInput.A),
                "A",
                x = 0.922f,
                y = 0.835f,
                sizeDp = 54f,
                icon = ActionIcon.MENU_CONFIRM,
                opacity = 0.95f,
            ),
            ControlElement(
                "m_b",
                ElementKind.BUTTON,
                setOf(PadInput.B),
                "B",
                x = 0.84f,
                y = 0.848f,
                sizeDp = 46f,
                icon = ActionIcon.MENU_BACK,
                opacity = 0.9f,
            ),
            ControlElement(
                "m_x",
                ElementKind.BUTTON,
                setOf(PadInput.X),
                "X",
                x = 0.846f,
                y = 0.692f,
                sizeDp = 40f,
                icon = ActionIcon.MENU_OPTION,
                opacity = 0.85f,
            ),
            ControlElement(
                "m_y",
                ElementKind.BUTTON,
                setOf(PadInput.Y),
                "Y",
                x = 0.924f,
                y = 0.672f,
                sizeDp = 40f,
                icon = ActionIcon.MENU_SWITCH,
                opacity = 0.85f,
            ),
        ),
        LayoutKind.MENU,
    )

    /**
     * Picks the builder whose layout is tagged with the requested kind, since each builder passes
     * its own LayoutKind to ControlLayout. The when has no else branch, so it compiles only while
     * these three cases cover every LayoutKind; a new kind needs a branch here. Because it
     * delegates to a builder on each call, every call returns a newly built layout rather than a
     * cached one.
     */
    fun defaultLayout(kind: LayoutKind): ControlLayout = when (kind) {
        // Gameplay gives 15 elements: look, stick, dpad and twelve buttons. Its ids are mostly
        // different from FULL's, so an id stored for one layout may not exist in the other; only
        // "stick" and "dpad" appear in both.
        LayoutKind.GAMEPLAY -> defaultGameplay()
        // Menu gives 11 elements: one dpad and ten buttons, with no stick or look area. For
        // example, defaultLayout(LayoutKind.MENU) returns a layout whose first element is "m_dpad"
        // at x 0.095, y 0.79, size 116 and opacity 0.88.
        LayoutKind.MENU -> defaultMenu()
        // Full gives 15 elements: two sticks, one dpad and twelve buttons, one for each PadInput
        // that inferIcon maps to its own icon.
        LayoutKind.FULL -> defaultFull()
    }

    /**
     * Only the first input from firstOrNull decides the icon, so for a set with several inputs the
     * result follows the set's iteration order. For a set built with setOf, that order is the
     * order the inputs were added, so setOf(PadInput.RB, PadInput.LB) gives LIGHT_ATTACK and
     * setOf(PadInput.LB, PadInput.RB) gives SHIELD_GUARD. An empty set makes firstOrNull return
     * null, which falls to else and yields NONE, as the sticks and dpads with emptySet() would.
     */
    fun inferIcon(inputs: Set<PadInput>): ActionIcon = when (inputs.firstOrNull()) {
        // The twelve pairs here match the icons that defaultFull and defaultGameplay assign to the
        // same single inputs. For those elements, passing their inputs here returns the icon they
        // already carry, for example setOf(PadInput.RB) gives LIGHT_ATTACK like "u_rb" and
        // "rb_light".
        PadInput.RB -> ActionIcon.LIGHT_ATTACK
        PadInput.RT -> ActionIcon.HEAVY_ATTACK
        PadInput.LB -> ActionIcon.SHIELD_GUARD
        PadInput.LT -> ActionIcon.PARRY
        // X maps to ESTUS as in the two non-menu layouts. defaultMenu gives its X button
        // MENU_OPTION, so this mapping does not reproduce the menu icons.
        PadInput.X -> ActionIcon.ESTUS
        PadInput.Y -> ActionIcon.TWO_HAND
        PadInput.B -> ActionIcon.ROLL_DODGE
        PadInput.A -> ActionIcon.INTERACT
        // Both R3 sources in defaultGameplay resolve to LOCK_ON here: the "look" element, whose
        // only input is R3, and the "r3_lock" button. L3 on the next branch maps to JUMP_L3, the
        // icon on "u_l3" and "l3_jump".
        PadInput.R3 -> ActionIcon.LOCK_ON
        PadInput.L3 -> ActionIcon.JUMP_L3
        // BACK yields GESTURE_BACK, the icon on "u_back" and "back". The menu's "m_back" carries
        // MENU_HELP instead, so inferring from its inputs would not give back its own icon.
        PadInput.BACK -> ActionIcon.GESTURE_BACK
        // START yields MENU_START, the one button icon that all three layouts share for the same
        // input. Any PadInput not listed in these branches falls through to else and gets NONE.
        PadInput.START -> ActionIcon.MENU_START
        else -> ActionIcon.NONE
    }
}
