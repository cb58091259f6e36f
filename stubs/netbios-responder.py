#!/usr/bin/env python3
# Stand-in for the NetBIOS name service of a LAN host, for tests. It answers name queries on
# 127.0.0.1 instead of UDP port 137 of the local segment, in the reply layout NetBiosResolver reads.
# Usage: python3 stubs/netbios-responder.py NAME IPV4 PORT
# Answers queries for NAME (case-insensitive) with IPV4, stays silent for other names, and runs
# until killed. Prints "listening" once the port is bound.
import socket
import struct
import sys

name, address, port = sys.argv[1].upper(), socket.inet_aton(sys.argv[2]), int(sys.argv[3])
sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
sock.bind(("127.0.0.1", port))
print("listening", flush=True)
while True:
    query, sender = sock.recvfrom(512)
    # 12-byte header, then the name length 0x20 and the encoded name at bytes 13..44
    encoded = query[13:45]
    if len(encoded) != 32 or any(c < 0x41 or c > 0x50 for c in encoded):
        continue
    # first-level decoding: each pair of letters holds the high and low 4 bits of one character
    decoded = bytes(((encoded[i] - 0x41) << 4) | (encoded[i + 1] - 0x41) for i in range(0, 32, 2))
    if decoded.decode("latin-1").rstrip(" \0").upper() != name:
        continue
    # transaction ID echoed, flags 0x8500, 0 questions, 1 answer, 0 authorities, 0 additional
    reply = query[0:2] + struct.pack(">HHHHH", 0x8500, 0, 1, 0, 0)
    # answer: encoded name, type 0x0020, class 0x0001, TTL, data length 6, name flags, address
    reply += b"\x20" + encoded + b"\x00" + struct.pack(">HHIHH", 0x0020, 0x0001, 300, 6, 0)
    sock.sendto(reply + address, sender)
