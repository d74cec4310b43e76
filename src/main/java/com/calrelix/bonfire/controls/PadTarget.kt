package com.calrelix.bonfire.controls

/** Ações de destino do remapeamento; os gatilhos são marcados como eixos. */
enum class PadTarget(val label: String, val isAxis: Boolean = false) {
    /**
     * Entry names are the JSON keys, so renaming one orphans saved mappings. Labels are display
     * text only.
     */
    A("A (Ação)"), B("B (Rolar / Correr)"), X("X (Estus / Item)"), Y("Y (2 Mãos)"),
    LB("LB (Defesa)"), RB("RB (Ataque Leve)"),
    LT("LT (Aparar / Parry)", true), RT("RT (Ataque Forte)", true),
    BACK("Back (Gestos)"), START("Start (Menu)"),
    L3("L3 (Pular / Correr)"), R3("R3 (Travar Alvo)"),
    UP("D-Pad ↑ (Magia)"), DOWN("D-Pad ↓ (Item)"), LEFT("D-Pad ← (Mão Esq.)"), RIGHT("D-Pad → (Mão Dir.)"),
}
