// the gate can open
E<> Gate.Open

// the gate never stays open longer than 5
A[] not (Gate.Open && Gate.x > 5)

A[] not deadlock
